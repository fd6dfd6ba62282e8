/*
 * Dialog button listener that finishes the activity owning the given SubmitBalanceTask, whichever
 * button it is attached to.
 */
package org.prirenia.starcement.aaa;

import android.content.DialogInterface;

public final class QuaterlyBalanceExitListener
implements DialogInterface.OnClickListener {
    public final QuaterlyBalanceActivity.SubmitBalanceTask task;

    public final void onClick(DialogInterface dialog, int which) {
        this.task.owner.finish();
    }

    public QuaterlyBalanceExitListener(QuaterlyBalanceActivity.SubmitBalanceTask submitBalanceTask) {
        this.task = submitBalanceTask;
    }
}
