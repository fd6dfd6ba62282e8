package org.prirenia.starcement.aaa;

import android.graphics.Color;

public final class OtpEnableRunnable
implements Runnable {
    public final OtpActivity.ResendTimer holder;

    public final void run() {
        this.holder.owner.resendButton.setEnabled(true);
        this.holder.owner.resendButton.setTextColor(Color.BLACK);
    }

    public OtpEnableRunnable(OtpActivity.ResendTimer resendTimer) {
        this.holder = resendTimer;
    }
}
