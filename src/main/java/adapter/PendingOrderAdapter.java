package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import data.LobItem;
import data.OrderItem;

import org.prirenia.century_care.R;
import org.prirenia.starcement.aaa.PendingOrderActivity;

import java.util.ArrayList;

/** Pending orders; a tap on an order shows or hides its materials. */
public class PendingOrderAdapter extends BaseAdapter {
    public final PendingOrderActivity activity;
    public final ArrayList<LobItem> orders;

    public PendingOrderAdapter(PendingOrderActivity activity, ArrayList<LobItem> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.row_order, parent, false);
        final LobItem order = orders.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(order.salesDocument + "  " + order.lob);
        ((TextView) row.findViewById(R.id.tv_detail)).setText(order.deliveryDate + "  Pending: " + order.totalPendingQuantity);
        StringBuilder materials = new StringBuilder();
        for (OrderItem item : order.orderItems) {
            materials.append(materials.length() > 0 ? "\n" : "").append(item.materialName).append(": ").append(item.pendingQuantity);
        }
        TextView itemsView = row.findViewById(R.id.tv_items);
        itemsView.setText(materials);
        itemsView.setVisibility(order.expanded ? View.VISIBLE : View.GONE);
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
