/*
 * Fills either materialName and pendingQuantity for a pending order, or the five generic fields
 * for a stored challan.
 */
package data;

/** A pending order's material, or a stored order's challan. */
public class OrderItem {
    public String id, name, value, detail, extra;
    public String materialName, pendingQuantity;

    public OrderItem() {
    }

    public OrderItem(String id, String name, String value, String detail, String extra) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.detail = detail;
        this.extra = extra;
    }
}
