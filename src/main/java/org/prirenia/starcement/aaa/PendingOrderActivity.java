/*
 * Shows the pending orders of the signed-in broker or employee for a date range, and reloads them
 * when either date is picked. onCreate stores the user's code in the static
 * AppConfig.employeeCode, fills the two date views with a default range and calls
 * loadPendingOrders. show_calendar writes a picked date into the start or end view and calls
 * loadPendingOrders again. That method copies the view texts into fromDate and toDate and starts
 * FetchPendingOrdersTask. The task posts them with the code, turns the JSON reply into LobItem
 * rows that each hold their OrderItem lines, and hands the rows to a PendingOrderAdapter on the UI
 * thread, under a progress dialog that cannot be cancelled.
 */
package org.prirenia.starcement.aaa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.LobItem;
import data.OrderItem;
import data.PrefsHelper;

import adapter.PendingOrderAdapter;

import config.AppConfig;

import util.DialogHelper;
import util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.prirenia.century_care.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class PendingOrderActivity extends AppBaseActivity {
    /**
     * Set to this at the start of onCreate and used as the Context for dialogs, toasts and the
     * fetch task.
     */
    public PendingOrderActivity activity;
    public ListView ordersList;
    public TextView startDateView, endDateView, headerText;
    /**
     * Copies of the two date texts taken by loadPendingOrders, so that doInBackground reads plain
     * strings instead of touching views off the UI thread.
     */
    public String fromDate = "", toDate = "";
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_order);
        activity = PendingOrderActivity.this;
        try {
            // Brokers send their broker code and every other role (compared ignoring case) sends
            // its employee code. The field is static and read later by FetchPendingOrdersTask, so
            // it must be set before the first load.
            String user_role = PrefsHelper.getUserType(PendingOrderActivity.this);
            if (user_role.equalsIgnoreCase("broker")) {
                AppConfig.employeeCode = PrefsHelper.getBrokerCode(activity);
            } else {
                AppConfig.employeeCode = PrefsHelper.getEmployeeCode(activity);
            }
            startDateView = (TextView) findViewById(R.id.tv_start_date);
            endDateView = (TextView) findViewById(R.id.tv_end_date);
            ordersList = (ListView) findViewById(R.id.rvLedger);
            // The empty view shows whenever the adapter has no rows, including after a refused
            // reply or one that could not be read.
            ordersList.setEmptyView(findViewById(R.id.empty_text_view));
            headerText = (TextView) findViewById(R.id.tvHeaderText);
            headerText.setText("Pending Order");
            ImageView ivHeaderBack = (ImageView)findViewById(R.id.ivHeaderBack);
            ivHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The default range ends today and starts 30 days back. The start is built as d/M/yyyy
            // with Calendar.MONTH raised by one, because it is 0-based (index 0 becomes "1"). The
            // end is formatted with the device locale instead. Both texts later go through
            // DialogHelper.toServerDate, so both forms must be ones it accepts.
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            final String today = df.format(c);
            Calendar calendar=Calendar.getInstance();
            calendar.add(Calendar.DATE,-30);
            final String startDate = DialogHelper.toDisplayDate(calendar.get(Calendar.DAY_OF_MONTH)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.YEAR));
            startDateView.setText(startDate);
            endDateView.setText(today);
            // Without a connection the list gets no adapter, and the default dates stay in place
            // for a later pick.
            if (NetworkUtils.isConnected(activity)) {
                loadPendingOrders();
            } else {
                DialogHelper.showMessage(activity, "You need to have an active internet connection to use this feature.");
            }

            LinearLayout ll_bal_payment = (LinearLayout) findViewById(R.id.ll_bal_payment);
            TextView tv_bal_payment = (TextView) findViewById(R.id.tv_make_payment);
            // Brokers see their name instead of the "Pending Order" title and keep the
            // balance-payment row, while other roles lose that row. The payment text inside it is
            // hidden for every role.
            if (PrefsHelper.getUserType(activity).equalsIgnoreCase("broker")) {
                headerText.setText(PrefsHelper.getBrokerName(activity));
            }else {
                ll_bal_payment.setVisibility(View.GONE);
            }
            tv_bal_payment.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }



    /**
     * anchor is the tapped view, and its tag decides which date is replaced. The picker opens on
     * today's date whichever field it edits.
     */
    public void show_calendar(final View anchor) {

        try {
            Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);

            // Launch Date Picker Dialog
            final DatePickerDialog dpd = new DatePickerDialog(activity,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            String dateTemp = dayOfMonth + "/"+(monthOfYear + 1)  + "/"
                                    + year;
                            String dates = DialogHelper.toDisplayDate(dateTemp);
                            // Only a LinearLayout anchor writes a date. Its tag must equal
                            // "start_date" as a whole (matches is a full regular-expression match)
                            // to set the start field, and any other tag sets the end field. A null
                            // tag throws and lands in the outer catch.
                            if(anchor instanceof LinearLayout)
                            {
                                if(anchor.getTag().toString().matches("start_date"))
                                {startDateView.setText(dates);}else {
                                    endDateView.setText(dates);
                                }
                            }
                            // Both fields are checked after every pick. matches("") is true only
                            // for an empty trimmed text, and then a prompt is shown instead of
                            // reloading.
                            if(startDateView.getText().toString().trim().matches("")){
                                Toast.makeText(activity,"Please select start date.",Toast.LENGTH_SHORT).show();
                            }else if(endDateView.getText().toString().trim().matches("")){
                                Toast.makeText(activity,"Please select end date.",Toast.LENGTH_SHORT).show();
                            }else {
                                if (NetworkUtils.isConnected(activity))
                                {
                                    loadPendingOrders();
                                } else {
                                    Toast.makeText(activity,"You need to have an active internet connection to use this feature.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, mYear, mMonth, mDay);
            // Choosing a date runs onDateSet, while dismissing the dialog changes nothing and
            // starts no load.
            dpd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run on the UI thread, because it reads the two views; the task's background work uses
     * only these copies.
     */
    public final void loadPendingOrders() {
        fromDate = startDateView.getText().toString();
        toDate = endDateView.getText().toString();
        // The string argument is not read by doInBackground.
        new FetchPendingOrdersTask(activity).execute("");
    }

    public final class FetchPendingOrdersTask extends
            AsyncTask<String, Void, String> {
        public Context context;
        /**
         * Filled in the background and read in onPostExecute; AsyncTask makes the background
         * writes visible to that UI-thread callback.
         */
        public ArrayList<LobItem> orders = new ArrayList<LobItem>();
        public ProgressDialog progressDialog;
        /** The server's reason when it refuses the list; shown with the empty list. */
        public String message = "";

        public FetchPendingOrdersTask(Context context) {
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
            // Stays empty when there is no connection, which onPostExecute then shows as an empty
            // list with no toast.
            String result = "";
            try {
                if (NetworkUtils.isConnected(context)) {
                    try {
                        String url = AppConfig.pendingOrdersUrl;
                        ArrayList<NameValuePair> params = new ArrayList<>(2);
                        params.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        // Both dates are turned from their display text into the server's form by
                        // DialogHelper.toServerDate.
                        params.add(new BasicNameValuePair("from_date", DialogHelper.toServerDate(fromDate)));
                        params.add(new BasicNameValuePair("to_date", DialogHelper.toServerDate(toDate)));
                        // Every request carries an empty page number.
                        params.add(new BasicNameValuePair("page_no",""));
                        // An exception from the post or from parsing the reply as a JSON object
                        // lands in the outer catch and replaces the result with "Network Failure".
                        result = NetworkUtils.postData(context, url, params);
                        JSONObject jsonObjectRoot = new JSONObject(result);
                        orders.clear();
                        // Only a process_status of "yes", in any case, produces rows. A missing or
                        // different status keeps the list empty and saves process_message for a
                        // toast.
                        if (jsonObjectRoot.has("process_status") && jsonObjectRoot.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                                // getString returns the value as text, so the orders may arrive as
                                // a JSON array or as a string holding one.
                                JSONArray jsonArray = new JSONArray(jsonObjectRoot.getString("track_order_data"));
                                // A bad entry ends the loop in the inner catch. Rows parsed before
                                // it stay and are shown, and the reply still counts as a success.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    LobItem item = new LobItem();
                                    // optString yields "" for a missing key, so every field holds
                                    // a non-null string.
                                    item.salesDocument = jsonObject.optString("sales_document");
                                    item.lob = jsonObject.optString("LOB");
                                    item.deliveryDate = jsonObject.optString("ord_delivery_date");
                                    item.doc = jsonObject.optString("doc");
                                    item.docDesc = jsonObject.optString("doc_desc");
                                    item.invoiceNo = jsonObject.optString("inv_no");
                                    item.docNo = jsonObject.optString("doc_no");
                                    item.particular = jsonObject.optString("particular");
                                    item.businessArea = jsonObject.optString("business_area");
                                    item.amountDr = jsonObject.optString("amount_dr");
                                    item.amountCr = jsonObject.optString("amount_cr");
                                    item.drCr = jsonObject.optString("dr_cr");
                                    item.balance = jsonObject.optString("balance");
                                    item.entryDate = jsonObject.optString("entry_date");
                                    item.totalPendingQuantity = jsonObject.optString("total_pending_quantity");
                                    // Each row starts collapsed.
                                    item.expanded = false;
                                    ArrayList<OrderItem> orderList = new ArrayList<OrderItem>();
                                    // An order without order_item_arr is listed with no items.
                                    JSONArray order_item_arr_json = new JSONArray(jsonObject.optString("order_item_arr", "[]"));
                                    for (int j = 0; j < order_item_arr_json.length(); j++) {
                                        JSONObject itemJson = order_item_arr_json.getJSONObject(j);
                                        OrderItem orderItem = new OrderItem();
                                        orderItem.materialName = itemJson.optString("name_material");
                                        orderItem.pendingQuantity = itemJson.optString("pending_quantity");
                                        orderList.add(orderItem);
                                    }
                                    item.orderItems = orderList;
                                    orders.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            message = jsonObjectRoot.optString("process_message");
                        }
                    } catch (Exception ex) {
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holds the raw reply text, "" when offline, or "Network Failure".
            return result;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter replaces the previous list on every load, even when it has no
                    // rows.
                    PendingOrderAdapter adapter = new PendingOrderAdapter(PendingOrderActivity.this, orders);
                    ordersList.setAdapter(adapter);
                    if (!message.isEmpty()) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The non-cancellable dialog is closed here even when building the list throws.
                progressDialog.dismiss();
            }
        }
    }
}
