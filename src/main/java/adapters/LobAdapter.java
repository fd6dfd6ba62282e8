/*
 * Binds each LobItem to a two-column row, reusing row views the list hands back.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import data.LobItem;

import org.prirenia.century_care.R;

import java.util.ArrayList;

/** Rows of LOBs, products or natures: the id (else the code) and the name (else the LOB). */
public class LobAdapter extends RowAdapter<LobItem> {

    public LobAdapter(Context context, ArrayList<LobItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_lob, parent, false);
        // Different screens fill different fields, so an item with a null id and code "C1" shows
        // C1, and a null name falls back to lob.
        LobItem item = items.get(position);
        ((TextView) row.findViewById(R.id.tv_lob_id)).setText(item.id != null ? item.id : item.code);
        ((TextView) row.findViewById(R.id.tv_lob_name)).setText(item.name != null ? item.name : item.lob);
        return row;
    }
}
