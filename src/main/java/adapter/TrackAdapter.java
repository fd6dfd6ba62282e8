/*
 * Feeds a RecyclerView from a list shared with its screen, which adds pages to it and a null
 * loading row at its end. Null positions get view type 1 and the loading layout. All others get
 * the order layout, filled with the type, number, particular, date and balance.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.LobItem;

import org.prirenia.century_care.R;

import java.util.ArrayList;

/** Cn/Dn entries; a null item is the row shown while the next page loads. */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {
    public final Context context;
    public final ArrayList<LobItem> items;
    /**
     * Put before each entry's document number in the title.
     */
    public final String cndnType;

    public TrackAdapter(Context context, ArrayList<LobItem> items, String cndnType) {
        this.context = context;
        this.items = items;
        this.cndnType = cndnType;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the null placeholder; it must agree with onCreateViewHolder, which picks
        // the loading layout for 1.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.row_loading : R.layout.row_order, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LobItem item = items.get(position);
        // The loading row has no text to fill.
        if (item == null) return;
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(cndnType + " " + item.docNo + "  " + item.particular);
        ((TextView) holder.itemView.findViewById(R.id.tv_detail)).setText(item.entryDate + "  " + item.balance);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds only the row view; binding looks the children up each time.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
