/*
 * Groups a stored order's five generic fields, in DbHelper's column order, with a list of its
 * challans that starts empty.
 */
package data;

import java.util.ArrayList;

/** A stored order with its challans. */
public class OrderGroup {
    public String id, name, value, detail, extra;
    public ArrayList<OrderItem> items = new ArrayList<>();

    public OrderGroup(String id, String name, String value, String detail, String extra) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.detail = detail;
        this.extra = extra;
    }
}
