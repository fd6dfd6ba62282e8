package org.prirenia.starcement.aaa;

import android.content.DialogInterface;

public final class QuaterlyBalanceExitListener
implements DialogInterface.OnClickListener {
    public final QuaterlyBalanceActivity.SubmitBalanceTask holder;

    public final void onClick(DialogInterface dialog, int which) {
        this.holder.owner.finish();
    }

    public QuaterlyBalanceExitListener(QuaterlyBalanceActivity.SubmitBalanceTask submitBalanceTask) {
        this.holder = submitBalanceTask;
    }
}
