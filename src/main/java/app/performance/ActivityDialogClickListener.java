/*
 * Fits any dialog button on an activity; which button was pressed is ignored.
 */
package app.performance;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog button that closes the dialog, then the screen it was shown on. */
public class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ActivityDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is not left open on a finishing screen.
        dialog.dismiss();
        activity.finish();
    }
}
