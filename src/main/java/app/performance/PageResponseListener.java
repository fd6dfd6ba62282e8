/*
 * Parses each reply into LobItems appended to the screen's shared list, telling the adapter of
 * each insertion. A page with rows advances pageNo and clears loading; an empty page leaves both
 * as they were. The empty view depends on the whole list, not on this page.
 */
package app.performance;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import data.LobItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.prirenia.starcement.aaa.TrackCnDnActivity;

/**
 * Adds a page of Cn/Dn entries to the list. After a page with rows the next page may load; an
 * empty first page shows the no-history view.
 */
public class PageResponseListener extends AsyncHttpResponseHandler {
    public final TrackCnDnActivity activity;
    public final String loadType;

    public PageResponseListener(TrackCnDnActivity activity, String loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            JSONObject reply = new JSONObject(new String(body));
            // Rows are read only when process_status is "yes" in any case; otherwise the page
            // counts as empty.
            JSONArray rows = reply.optString("process_status").equalsIgnoreCase("yes") ? reply.getJSONArray("cndn_data") : new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                LobItem item = new LobItem();
                item.docNo = row.optString("doc_no");
                item.entryDate = row.optString("doc_date");
                item.particular = row.optString("particular");
                item.balance = row.optString("amount");
                activity.items.add(item);
                // Each insertion is reported at the new last index, matching the add just before.
                activity.adapter.notifyItemInserted(activity.items.size() - 1);
            }
            if (rows.length() > 0) {
                activity.pageNo++;
                activity.loading = false;
            }
            // Shows the no-history view only when no entries are held at all, so an empty later
            // page keeps earlier rows showing.
            activity.noOrderLayout.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        // Any failure, whatever the status code, shows the connection toast.
        Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
    }
}
