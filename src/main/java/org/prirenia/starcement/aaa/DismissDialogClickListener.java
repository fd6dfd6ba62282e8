/*
 * Click listener that closes the dialog passed to its constructor, used here for a dialog's back
 * arrow.
 */
package org.prirenia.starcement.aaa;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
