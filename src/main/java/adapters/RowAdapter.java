/*
 * Base for list adapters that read rows from one items list; counts, items and ids all come from
 * its current contents.
 */
package adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list adapter over items; subclasses make each row in getView. */
public abstract class RowAdapter<T> extends BaseAdapter {
    public final Context context;
    /**
     * Not final, so a subclass may swap in another list, as filtering does.
     */
    public ArrayList<T> items;

    public RowAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is filtered.
        return position;
    }
}
