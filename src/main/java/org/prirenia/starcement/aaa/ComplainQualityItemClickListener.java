/*
 * Handles a pick in the complaint screen's list dialog, reading the row's id and name from its
 * tv_lob_id and tv_lob_name views. When online, it closes the dialog and writes the name into the
 * given field. When matchType is "LOB", it also drops the activity's stored natures and shown
 * nature, then starts a NatureDataTask with the picked id. Offline, the dialog stays open and only
 * a toast appears.
 */
package org.prirenia.starcement.aaa;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import util.NetworkUtils;

import org.prirenia.century_care.R;

public final class ComplainQualityItemClickListener
implements AdapterView.OnItemClickListener {
    public final ComplainQualityActivity activity;
    public final Dialog dialog;
    public final TextView valueView;
    public final String matchType;

    public ComplainQualityItemClickListener(ComplainQualityActivity activity, Dialog dialog, TextView valueView, String matchType) {
        this.activity = activity;
        this.dialog = dialog;
        this.valueView = valueView;
        this.matchType = matchType;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView lobIdView = (TextView)view.findViewById(R.id.tv_lob_id);
        TextView nameView = (TextView)view.findViewById(R.id.tv_lob_name);
        if (NetworkUtils.isConnected(this.activity.self)) {
            this.dialog.dismiss();
            this.valueView.setText(nameView.getText().toString());
            // matches is a whole-string regex test, so only exactly "LOB" passes; any other type
            // just sets the text.
            if (this.matchType.matches("LOB")) {
                // The natures and the nature picked belong to the LOB before.
                this.activity.natureList.clear();
                this.activity.natureView.setText("");
                this.activity.new NatureDataTask(this.activity, lobIdView.getText().toString()).execute(new String[0]);
            }
        } else {
            Toast.makeText(this.activity.self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
        }
    }
}
