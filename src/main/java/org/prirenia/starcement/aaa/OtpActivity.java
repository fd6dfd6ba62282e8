/*
 * Second login step. onCreate wires verify and resend and starts ResendTimer, keeping the resend
 * button disabled and grey for 30 seconds. verify posts the code, the OTP and the stored push
 * token; on success it stores the user fields, replaces the master data, sets the logged-in flag
 * and opens MenuActivity as the only activity left. resend posts the login request again and
 * restarts the wait if the server accepts it.
 */
package org.prirenia.starcement.aaa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import config.AppConfig;

import data.PrefsHelper;

import database.PerformanceDataHelper;

import org.json.JSONObject;
import org.prirenia.century_care.R;

import util.DialogHelper;
import util.PostTask;

/**
 * Checks the OTP the server sent for AppConfig.tempEmpCode. On success it keeps the user and the
 * master data and opens the menu. The OTP can be sent again once ResendTimer has run out.
 */
public class OtpActivity extends AppBaseActivity {
    /**
     * 30 seconds, which ResendTimer counts in one-second ticks.
     */
    public static final long RESEND_WAIT_MILLIS = 30000;
    public OtpActivity activity;
    public EditText otpInput;
    public TextView resendButton;
    /**
     * Replaced on each waitToResend call; onDestroy cancels the current one.
     */
    public ResendTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = this;
        otpInput = findViewById(R.id.et_otp);
        resendButton = findViewById(R.id.tv_resend);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        waitToResend();
    }

    public void waitToResend() {
        // Disabled before the timer starts, so a new OTP cannot be requested during the wait.
        resendButton.setEnabled(false);
        resendButton.setTextColor(Color.GRAY);
        timer = new ResendTimer();
        timer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending onFinish from reaching this activity after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    public void verify() {
        String otp = otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            Toast.makeText(activity, "Please enter the OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        new PostTask(activity, AppConfig.otpUrl, "emp_code", AppConfig.tempEmpCode, "otp", otp,
                "push_token", PrefsHelper.getPushToken(activity)) {
            @Override
            public void onReply(JSONObject reply, boolean ok) throws Exception {
                if (!ok) {
                    DialogHelper.showMessage(activity, reply.optString("process_message"));
                    return;
                }
                // A reply without user_data throws here, before any user field or master data is
                // saved.
                JSONObject user = reply.getJSONObject("user_data");
                PrefsHelper.saveUser(activity, user.optString("user_type"), user.optString("emp_code"),
                        user.optString("broker_code"), user.optString("broker_name"),
                        user.optString("broker_lob"), user.optString("branch_code"));
                // saveMasterData throws on a missing list after saveUser has already run, but
                // before the logged-in flag is set.
                new PerformanceDataHelper(activity).saveMasterData(reply);
                // Set only after both saves have run, so the flag marks a login whose data was
                // stored.
                PrefsHelper.setLoggedIn(activity, true);
                startActivity(new Intent(activity, MenuActivity.class));
                // finishAffinity closes the login screens in this task, so pressing back from the
                // menu leaves the app.
                finishAffinity();
            }
        }.execute();
    }

    public void resend() {
        new PostTask(activity, AppConfig.loginUrl, "emp_code", AppConfig.tempEmpCode) {
            @Override
            public void onReply(JSONObject reply, boolean ok) {
                Toast.makeText(activity, reply.optString("process_message"), Toast.LENGTH_SHORT).show();
                // The wait restarts only when the server accepted the resend.
                if (ok) waitToResend();
            }
        }.execute();
    }

    /** Counts down the wait before the OTP may be sent again. */
    public class ResendTimer extends CountDownTimer {
        /**
         * Kept so onFinish can reach the activity.
         */
        public final OtpActivity owner = OtpActivity.this;

        public ResendTimer() {
            super(RESEND_WAIT_MILLIS, 1000);
        }

        /**
         * Nothing is shown each second; only the end of the wait matters.
         */
        @Override
        public void onTick(long millisLeft) {
        }

        @Override
        public void onFinish() {
            // Hands this timer to OtpEnableRunnable and runs it on the UI thread.
            owner.runOnUiThread(new OtpEnableRunnable(this));
        }
    }
}
