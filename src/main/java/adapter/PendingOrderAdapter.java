/*
 * Shows one row per pending order with its title, delivery date and pending quantity, plus a block
 * listing each order item. The expanded flag lives on each LobItem, so a tap flips it and a full
 * redraw shows or hides that block. Because the state is not kept in the view, it survives row
 * recycling.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapters.RowAdapter;

import data.LobItem;
import data.OrderItem;

import org.prirenia.century_care.R;
import org.prirenia.starcement.aaa.PendingOrderActivity;

import java.util.ArrayList;

/** Pending orders; a tap on an order shows or hides its materials. */
public class PendingOrderAdapter extends RowAdapter<LobItem> {

    public PendingOrderAdapter(PendingOrderActivity activity, ArrayList<LobItem> orders) {
        super(activity, orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; every field is set again below, so no
        // earlier order's text stays.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_order, parent, false);
        final LobItem order = items.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(order.salesDocument + "  " + order.lob);
        ((TextView) row.findViewById(R.id.tv_detail)).setText(order.deliveryDate + "  Pending: " + order.totalPendingQuantity);
        // Builds lines like "Cement: 10\nSand: 5" for two items; no newline goes before the first
        // line.
        StringBuilder materials = new StringBuilder();
        for (OrderItem item : order.orderItems) {
            materials.append(materials.length() > 0 ? "\n" : "").append(item.materialName).append(": ").append(item.pendingQuantity);
        }
        TextView itemsView = row.findViewById(R.id.tv_items);
        itemsView.setText(materials);
        itemsView.setVisibility(order.expanded ? View.VISIBLE : View.GONE);
        // Set on every bind, so the listener flips the order now shown and not the one the
        // recycled row last held.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order.expanded = !order.expanded;
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
