/*
 * Lists quarterly balances for the signed-in broker or employee and sends one quarter's answer
 * back through submitBalance. onCreate puts the user's code into the static AppConfig.employeeCode
 * and starts LoadQuarterlyTask. That task posts the code, maps each quarter into a LobItem and
 * hands the list to a QuarterlyBalanceAdapter. submitBalance starts SubmitBalanceTask, which posts
 * the code with the quarter's year, status, key, balance and remark, then shows the reply's
 * process_message in a dialog. Both tasks hold a non-cancellable progress dialog while they run,
 * and turn a request or parse error into a connection toast.
 */
package org.prirenia.starcement.aaa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.LobItem;
import data.PrefsHelper;

import adapter.QuarterlyBalanceAdapter;

import config.AppConfig;

import util.DialogHelper;
import util.NetworkUtils;

import java.util.ArrayList;

import org.prirenia.century_care.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuaterlyBalanceActivity extends AppBaseActivity {
    public ListView ledgerList;
    /**
     * The view with the id R.id.empty_text_view; the list shows it whenever it has no rows.
     */
    public ImageView emptyView;
    public QuaterlyBalanceActivity activity;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_bal_temp);
        activity = QuaterlyBalanceActivity.this;
        try {
            String user_role = PrefsHelper.getUserType(QuaterlyBalanceActivity.this);
            // Brokers use their broker code and other roles their employee code. Both tasks read
            // this static field, and each screen here that sets it overwrites the value left by
            // the others.
            if (user_role.equalsIgnoreCase("broker")) {
                AppConfig.employeeCode = PrefsHelper.getBrokerCode(activity);
            } else {
                AppConfig.employeeCode = PrefsHelper.getEmployeeCode(activity);
            }
            emptyView = (ImageView) findViewById(R.id.empty_text_view);
            ledgerList = (ListView) findViewById(R.id.rvLedger);
            ledgerList.setEmptyView(findViewById(R.id.empty_text_view));
            TextView headerText = (TextView) findViewById(R.id.tvHeaderText);
            headerText.setText("Quarterly Balance");
            ImageView ivHeaderBack = (ImageView)findViewById(R.id.ivHeaderBack);
            ivHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Without a connection the list is never filled, and the message dialog is the only
            // feedback.
            if (NetworkUtils.isConnected(activity)) {
                new LoadQuarterlyTask(activity).execute();
            }else {
                String message = "You need to have an active internet connection to use this feature.";
                DialogHelper.showMessage(activity, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the connection on the calling thread, then starts one SubmitBalanceTask. The values
     * are passed on unchecked.
     */
    public final void submitBalance(String submitStatus, String quarterKey, String balance, String remarks, String year)
    {
        try {
            if (NetworkUtils.isConnected(activity)) {
                // The arguments keep their order (status, key, balance, remarks, year) in the
                // task's constructor.
                new SubmitBalanceTask(activity,submitStatus,quarterKey,balance,remarks,year).execute();
            }else {
                String message = "You need to have an active internet connection to use this feature.";
                DialogHelper.showMessage(activity, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final class LoadQuarterlyTask extends
            AsyncTask<String, Void, String> {
        public Context context;
        /**
         * Rows built off the UI thread and read in onPostExecute.
         */
        public ArrayList<LobItem> balances = new ArrayList<LobItem>();
        public ProgressDialog progressDialog;

        public LoadQuarterlyTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final String doInBackground(String... strings) {
            String result = "";
            try {
                if (NetworkUtils.isConnected(context)) {
                    try {
                        String url = AppConfig.quarterlyBalanceUrl;
                        ArrayList<NameValuePair> params = new ArrayList<>(2);
                        params.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(context, url, params);
                        JSONObject jsonObjectRoot = new JSONObject(result);
                        balances.clear();
                        // Only a "yes" status, in any case, fills the list. Any other status
                        // leaves it empty with no message shown.
                        if (jsonObjectRoot.has("process_status") && jsonObjectRoot.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                                // getString returns the value as text, so the balances may arrive
                                // as a JSON array or as a string holding one.
                                JSONArray jsonArray = new JSONArray(jsonObjectRoot.getString("quarter_ledger_balance"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Quarter fields are stored in LobItem fields named for
                                    // orders: lob holds quarter_key, deliveryDate quarter_name,
                                    // doc quarter_balance, docDesc curr_sts, invoiceNo remark and
                                    // docNo the_year. Whatever displays these rows has to read
                                    // them from these fields, so changing the mapping means
                                    // changing both sides.
                                    LobItem item = new LobItem();
                                    item.lob = jsonObject.optString("quarter_key");
                                    item.deliveryDate = jsonObject.optString("quarter_name");
                                    item.doc = jsonObject.optString("quarter_balance");
                                    item.docDesc = jsonObject.optString("curr_sts");
                                    item.invoiceNo = jsonObject.optString("remark");
                                    item.docNo = jsonObject.optString("the_year");
                                    balances.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holds the raw reply, "" when offline, or "Network Failure" after an exception.
            return result;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    QuarterlyBalanceAdapter adapter = new QuarterlyBalanceAdapter(QuaterlyBalanceActivity.this, balances);
                    ledgerList.setAdapter(adapter);
                    // Attaches again the same empty view that onCreate set.
                    ledgerList.setEmptyView(emptyView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is closed even when an exception was thrown above.
                progressDialog.dismiss();
            }
        }
    }


    public final class  SubmitBalanceTask extends
            AsyncTask<String, Void, String> {
        /**
         * The enclosing activity, reachable from anything that is handed this task, such as
         * QuaterlyBalanceExitListener.
         */
        public QuaterlyBalanceActivity owner = QuaterlyBalanceActivity.this;
        public Context context;
        public String status = "";
        public String quarterKey = "";
        public String balance = "";
        public String remark = "";
        public String year = "";
        /**
         * Starts as an empty object, so when no reply is parsed onPostExecute still reads it and
         * shows an empty message.
         */
        public JSONObject jsonObjectRoot = new JSONObject();

        public SubmitBalanceTask(QuaterlyBalanceActivity context, String status, String quarterKey, String balance, String remark,String year) {
            this.context = context;
            this.status = status;
            this.quarterKey = quarterKey;
            this.balance = balance;
            this.remark = remark;
            this.year=year;
        }

        public ProgressDialog progressDialog;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final String doInBackground(String... params) {
            String result = "";
            try {
                // When offline, result stays "" and jsonObjectRoot stays empty.
                if (NetworkUtils.isConnected(context)) {
                    try {
                        String url = AppConfig.submitBalanceUrl;
                        ArrayList<NameValuePair> param = new ArrayList<>(2);
                        param.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        // Year, status, key, balance and remark are posted as stored, next to the
                        // static user code.
                        param.add(new BasicNameValuePair("the_year", year));
                        param.add(new BasicNameValuePair("the_status", status));
                        param.add(new BasicNameValuePair("quarter_key", quarterKey));
                        param.add(new BasicNameValuePair("quarter_balance", balance));
                        param.add(new BasicNameValuePair("remark", remark));

                        result = NetworkUtils.postData(context, url, param);
                        // process_status is not checked, so any reply that parses as a JSON object
                        // reaches the dialog.
                        jsonObjectRoot = new JSONObject(result);
                    } catch (Exception ex) {
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    // Built on the task's context, the activity. It ignores back and outside
                    // touches, so only its Ok button closes it.
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, R.style.MyDialog);
                    dialog.setMessage(jsonObjectRoot.optString("process_message"));
                    // What happens after Ok is left to QuaterlyBalanceExitListener, which receives
                    // this task.
                    dialog.setPositiveButton("Ok", new QuaterlyBalanceExitListener(this));
                    dialog.setCancelable(false);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is closed whichever branch ran.
                progressDialog.dismiss();
            }
        }
    }
}
