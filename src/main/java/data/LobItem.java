/*
 * A field bag with no logic: DbHelper fills the first five generic fields, and the adapters read
 * the others.
 */
package data;

import java.util.ArrayList;

/**
 * One row of a server list: a LOB, a financial year, a pending order, a quarter's balance or a
 * stored order. Each screen fills the fields it needs.
 */
public class LobItem {
    public String id, name, value, detail, extra;
    public String code, lob, year;
    public String salesDocument, deliveryDate, doc, docDesc, invoiceNo, docNo;
    public String particular, businessArea, amountDr, amountCr, drCr, balance, entryDate;
    public String totalPendingQuantity;
    /**
     * PendingOrderAdapter toggles this to show or hide the order's materials.
     */
    public boolean expanded;
    public ArrayList<OrderItem> orderItems = new ArrayList<>();
}
