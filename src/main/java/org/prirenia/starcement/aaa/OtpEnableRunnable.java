/*
 * When run, re-enables the resend button of the OTP screen that owns the given timer and turns its
 * text black.
 */
package org.prirenia.starcement.aaa;

import android.graphics.Color;

public final class OtpEnableRunnable
implements Runnable {
    public final OtpActivity.ResendTimer timer;

    public final void run() {
        this.timer.owner.resendButton.setEnabled(true);
        this.timer.owner.resendButton.setTextColor(Color.BLACK);
    }

    public OtpEnableRunnable(OtpActivity.ResendTimer resendTimer) {
        this.timer = resendTimer;
    }
}
