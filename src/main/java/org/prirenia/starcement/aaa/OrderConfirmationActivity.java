/*
 * Builds the order form from the launching Intent: each KEYS extra becomes a key/value pair and a
 * line in the details text. The employee code, consignee label and destination code come from
 * AppConfig. Confirming posts the whole form to placeOrderUrl and shows the server's message in a
 * dialog that cannot be cancelled, whose OK goes to ActivityDialogClickListener.
 */
package org.prirenia.starcement.aaa;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.performance.ActivityDialogClickListener;
import app.performance.AppBaseActivity;

import config.AppConfig;

import org.json.JSONObject;
import org.prirenia.century_care.R;

import util.PostTask;

/** Shows the order's choices; confirming places the order with the server. */
public class OrderConfirmationActivity extends AppBaseActivity {
    public static final String[] KEYS = {"freight", "destination_address", "phone_no", "dump_status", "dump_name",
            "dump_code", "sub_dealer_code", "dealer_truck", "order_for_type"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        ((TextView) findViewById(R.id.tvHeaderText)).setText("CONFIRM ORDER");
        findViewById(R.id.ivHeaderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Flat array of key, value, key, value: 9 keys take 18 slots, and the three AppConfig
        // pairs add 6 more, for 24 in all.
        final String[] form = new String[KEYS.length * 2 + 6];
        StringBuilder details = new StringBuilder("Consignee: " + AppConfig.consigneeLabel);
        for (int i = 0; i < KEYS.length; i++) {
            form[2 * i] = KEYS[i];
            // A missing extra gives null, which the details text shows as the word null.
            form[2 * i + 1] = intent.getStringExtra(KEYS[i]);
            // Example: the key dump_status produces the line "dump status: " followed by its
            // value.
            details.append('\n').append(KEYS[i].replace('_', ' ')).append(": ").append(form[2 * i + 1]);
        }
        String[] more = {"emp_code", AppConfig.employeeCode, "consignee", AppConfig.consigneeLabel,
                "destination_code", AppConfig.selectedDestinationCode};
        // Copied after the 18 KEYS slots, filling indexes 18 to 23.
        System.arraycopy(more, 0, form, KEYS.length * 2, more.length);
        ((TextView) findViewById(R.id.tv_order_details)).setText(details);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostTask(OrderConfirmationActivity.this, AppConfig.placeOrderUrl, form) {
                    @Override
                    public void onReply(JSONObject reply, boolean ok) {
                        // The dialog is shown whether ok is true or false, so the reply's message
                        // is the only sign of the outcome.
                        new AlertDialog.Builder(activity, R.style.MyDialog).setMessage(reply.optString("process_message"))
                                .setPositiveButton("OK", new ActivityDialogClickListener(activity)).setCancelable(false).show();
                    }
                }.execute();
            }
        });
    }
}
