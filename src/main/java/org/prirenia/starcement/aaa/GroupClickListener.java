/*
 * Keeps groups with no children from expanding in an ExpandableListView; groups that have children
 * expand as usual.
 */
package org.prirenia.starcement.aaa;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public final class GroupClickListener
implements ExpandableListView.OnGroupClickListener {
    public GroupClickListener() {
    }

    // Groups without children consume the click, so they never expand.
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // Returning true consumes the click: 0 children gives 0 < 1, true; 2 children gives false
        // and the list expands the group.
        return adapter.getChildrenCount(groupPosition) < 1;
    }
}
