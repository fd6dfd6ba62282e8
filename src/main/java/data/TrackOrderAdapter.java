/*
 * Feeds an ExpandableListView with orders as group rows and their challans as child rows, both
 * read straight from the groups list. Both kinds of row are built by one helper on the same
 * layout, which fills a title and a detail line and hides the third text view. Ids are plain
 * positions and are declared unstable.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.prirenia.century_care.R;

import java.util.ArrayList;

/** Orders, each expanding to its challans. */
public class TrackOrderAdapter extends BaseExpandableListAdapter {
    public final Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * refresh.
     */
    public final ArrayList<OrderGroup> groups;

    public TrackOrderAdapter(Context context, ArrayList<OrderGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's items list supplies its children, so an empty list gives an order with no
        // challans.
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because ids are positions, and positions shift when orders are added or
        // removed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderGroup group = groups.get(groupPosition);
        // Example: an order with id 7, value 10 and the other fields set gives the title "Order 7
        // " followed by the name, and a detail line ending in "Qty 10  " followed by extra. A null
        // field prints as the word null.
        return row(convertView, parent, "Order " + group.id + "  " + group.name, group.detail + "  Qty " + group.value + "  " + group.extra);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderItem challan = groups.get(groupPosition).items.get(childPosition);
        // Child rows read the OrderItem fields under other labels: name is shown as the truck and
        // extra as the driver.
        return row(convertView, parent, "Challan " + challan.id + "  Truck " + challan.name, challan.detail + "  Qty " + challan.value + "  Driver " + challan.extra);
    }

    private View row(View convertView, ViewGroup parent, String title, String detail) {
        // Group and child rows share R.layout.row_order, so a recycled view of either kind can be
        // refilled here.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_order, parent, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_detail)).setText(detail);
        // Neither kind of row uses the layout's third text line.
        row.findViewById(R.id.tv_items).setVisibility(View.GONE);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
