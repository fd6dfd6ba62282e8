/*
 * Keeps the full list in all and points items at the rows the filter last found. Rows are labelled
 * by label, which each subclass supplies.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list with a search box: items holds the rows that match the last search text, filter takes
 * that text. Each row shows its label.
 */
public abstract class SearchableAdapter<T> extends RowAdapter<T> {
    /**
     * The list given to the constructor; every search starts from it, so earlier searches never
     * narrow later ones.
     */
    public final ArrayList<T> all;

    public final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            ArrayList<T> found = new ArrayList<>();
            for (T item : all) {
                // Matching ignores case and the spaces around the text, so "  sand" finds "River
                // Sand", and all-space text keeps every item.
                if (label(item).toLowerCase().contains(text.toString().trim().toLowerCase())) found.add(item);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            // Runs on the main thread after filtering; swapping items and notifying redraws the
            // list with the matches.
            items = (ArrayList<T>) results.values;
            notifyDataSetChanged();
        }
    };

    public SearchableAdapter(Context context, ArrayList<T> items) {
        super(context, items);
        // At first items and all are the same list, so everything shows until the first search.
        this.all = items;
    }

    public abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a bare TextView, so a recycled row can be cast straight to one.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(label(items.get(position)));
        return row;
    }
}
