/*
 * First step of the login. It reads the typed code, checks that it is not empty and that a
 * connection is up, then posts it to the login url. A successful reply stores the code in
 * AppConfig.tempEmpCode for OtpActivity and opens that screen; a failed reply shows the server's
 * process_message.
 */
package org.prirenia.starcement.aaa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import config.AppConfig;

import org.json.JSONObject;
import org.prirenia.century_care.R;

import util.DialogHelper;
import util.NetworkUtils;
import util.PostTask;

/** Asks for the employee code; the server then sends an OTP, which OtpActivity checks. */
public class LoginActivity extends AppBaseActivity {
    public LoginActivity activity;
    public EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        codeInput = findViewById(R.id.et_emp_code);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // The code is trimmed, so a code of only spaces counts as empty and is not sent.
        final String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(activity, "Please enter your employee code", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
        } else {
            new PostTask(activity, AppConfig.loginUrl, "emp_code", code) {
                @Override
                public void onReply(JSONObject reply, boolean ok) {
                    if (ok) {
                        // Stored before OtpActivity starts, because that screen reads it for both
                        // the check and the resend.
                        AppConfig.tempEmpCode = code;
                        startActivity(new Intent(activity, OtpActivity.class));
                    } else {
                        // optString gives an empty message when the reply has none.
                        DialogHelper.showMessage(activity, reply.optString("process_message"));
                    }
                }
            }.execute();
        }
    }
}
