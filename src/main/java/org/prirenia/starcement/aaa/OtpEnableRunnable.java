package org.prirenia.starcement.aaa;

public final class OtpEnableRunnable
implements Runnable {
    public final OtpActivity.ResendTimer holder;

    public final void run() {
        this.holder.owner.resendButton.setEnabled(true);
        this.holder.owner.resendButton.setTextColor(-16777216);
    }

    public OtpEnableRunnable(OtpActivity.ResendTimer resendTimer) {
        this.holder = resendTimer;
    }
}
