/*
 * Closes the picker, then loads the tapped LOB's figures, or warns when there is no connection.
 */
package app.performance;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import data.LobItem;
import util.NetworkUtils;

/** Fetches the figures of the picked LOB. */
public class LobItemClickListener implements AdapterView.OnItemClickListener {
    public final PerformanceFragment fragment;
    public final Dialog dialog;

    public LobItemClickListener(PerformanceFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed first in both cases, so the toast shows with the picker gone.
        dialog.dismiss();
        if (NetworkUtils.isConnected(fragment.activity)) {
            // The position indexes fragment.lobList, and the item's lob field is what the task is
            // given.
            fragment.new FetchPerformanceTask(fragment.activity, ((LobItem) fragment.lobList.get(position)).lob).execute();
        } else {
            Toast.makeText(fragment.activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
        }
    }
}
