/*
 * Handles a tap in the dump search dialog, writing the choice to the form and to shared settings.
 */
package app.performance;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import adapters.DumpAdapter;
import config.AppConfig;
import models.Dump;

import org.prirenia.starcement.aaa.ActivityOrderFilter;

/** Puts the picked dump into the order form. */
public class DumpItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityOrderFilter activity;
    public final DumpAdapter adapter;
    public final Dialog dialog;

    public DumpItemClickListener(ActivityOrderFilter activity, DumpAdapter adapter, Dialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter.items is the filtered list, so the position matches the row seen after
        // searching.
        Dump dump = adapter.items.get(position);
        activity.etDumpName.setText(dump.dumpName);
        // Stored in AppConfig so other code can read the chosen code.
        AppConfig.dumpCode = dump.dumpCode;
        dialog.dismiss();
    }
}
