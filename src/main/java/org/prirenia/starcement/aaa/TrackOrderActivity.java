/*
 * Shows the user's orders over a date range as an expandable list, each order a group with its
 * challans as children. refreshOrders copies the two date texts into fields and runs
 * FetchOrdersTask, which posts them to the track-order address and, on a "yes" status, refills two
 * local tables with the returned orders and challans. Its onPostExecute then calls loadOrders(1).
 * loadOrders reads app orders (1) or offline orders (2) from the database on a worker thread and
 * stores a TrackOrderAdapter. It then messages OrdersHandler, which attaches the adapter on the UI
 * thread. One progress dialog field is shared along this path, so a fetch and the list build that
 * follows show a single spinner.
 */
package org.prirenia.starcement.aaa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.DbHelper;
import data.LobItem;
import data.OrderGroup;
import data.OrderItem;
import data.PrefsHelper;
import data.TrackOrderAdapter;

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

public class TrackOrderActivity extends AppBaseActivity {
    /**
     * Self reference, used as the Context by the listeners, the date picker and the fetch task.
     */
    public TrackOrderActivity activity;
    public TextView startDateView;
    public TextView endDateView;
    public DbHelper dbHelper;
    /**
     * Display-format dates copied from the two views by refreshOrders; FetchOrdersTask reads these
     * on its worker thread instead of the views and converts them with toServerDate.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Shared by FetchOrdersTask, loadOrders and OrdersHandler: the task opens it, loadOrders
     * reuses it while it shows, and the handler dismisses it.
     */
    public ProgressDialog progressDialog;
    public OrdersHandler handler;
    /**
     * Written by the loadOrders worker thread and read by OrdersHandler on the UI thread; it is
     * attached to the list only there.
     */
    public TrackOrderAdapter ordersAdapter;
    public TextView appOrderTab;
    public TextView offlineOrderTab;
    public TextView appOrderLine;
    public TextView offlineOrderLine;
    public ExpandableListView ordersList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_track_order);
        this.activity = this;
        try {
            this.startDateView = (TextView)this.findViewById(R.id.tv_start_date);
            this.endDateView = (TextView)this.findViewById(R.id.tv_end_date);
            this.dbHelper = new DbHelper(this.getApplicationContext());
            TextView headerText = (TextView)this.findViewById(R.id.tvHeaderText);
            headerText.setText("TRACK ORDERS");
            ((ImageView)this.findViewById(R.id.ivHeaderBack)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TrackOrderActivity.this.finish();
                }
            });
            this.appOrderTab = (TextView)this.findViewById(R.id.tvAppOrder);
            this.offlineOrderTab = (TextView)this.findViewById(R.id.tvOfflineOrder);
            this.appOrderLine = (TextView)this.findViewById(R.id.tvApporderLine);
            this.offlineOrderLine = (TextView)this.findViewById(R.id.tvOfflineorderLine);
            this.ordersList = (ExpandableListView)this.findViewById(R.id.exlvTrackOrders);
            this.ordersList.setEmptyView(this.findViewById(R.id.empty_text_view));
            // Runs on every touch event the tab receives, with no check of the action, and
            // returning false leaves the event unconsumed. Red marks the chosen tab, grey the
            // other, and type 1 loads the app orders.
            this.appOrderTab.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    TrackOrderActivity.this.appOrderTab.setTextColor(Color.RED);
                    TrackOrderActivity.this.appOrderLine.setBackgroundColor(Color.RED);
                    TrackOrderActivity.this.offlineOrderTab.setTextColor(Color.GRAY);
                    TrackOrderActivity.this.offlineOrderLine.setBackgroundColor(Color.GRAY);
                    TrackOrderActivity.this.loadOrders(1);
                    return false;
                }
            });
            this.offlineOrderTab.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    TrackOrderActivity.this.offlineOrderTab.setTextColor(Color.RED);
                    TrackOrderActivity.this.offlineOrderLine.setBackgroundColor(Color.RED);
                    TrackOrderActivity.this.appOrderTab.setTextColor(Color.GRAY);
                    TrackOrderActivity.this.appOrderLine.setBackgroundColor(Color.GRAY);
                    // Type 2 loads the offline orders from the local database; nothing is fetched
                    // from the server.
                    TrackOrderActivity.this.loadOrders(2);
                    return false;
                }
            });
            String today = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls back into the earlier month or year when needed, so the start
            // date is always 30 days before today.
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            // Calendar.MONTH counts from 0, hence the +1: January is 0 and is written as 1 in the
            // day/month/year text passed to toDisplayDate.
            String fromDate = DialogHelper.toDisplayDate(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
            this.startDateView.setText("" + fromDate);
            this.endDateView.setText("" + today);
            // Both date views must hold their text first, since refreshOrders reads them.
            this.refreshOrders();
            this.ordersList.setOnGroupClickListener(new GroupClickListener());
            if (PrefsHelper.getUserType(this.activity).equalsIgnoreCase("broker")) {
                headerText.setText(PrefsHelper.getBrokerName(this.activity));
            }
            // The handler is made after refreshOrders starts the fetch. This still works because
            // onPostExecute, which calls loadOrders, runs on the main thread only after onCreate
            // has returned.
            this.handler = new OrdersHandler();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }

    /**
     * Opens a date picker preset to today for the date row that was tapped, then refetches orders
     * for the new range.
     */
    public void show_calendar(final View anchorView) {
        try {
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            new DatePickerDialog(this.activity, new DatePickerDialog.OnDateSetListener() {
                // month is zero-based here too, so +1 turns it into the calendar month before
                // toDisplayDate.
                public void onDateSet(DatePicker view, int year, int month, int dayofmonth) {
                    String dt = DialogHelper.toDisplayDate(dayofmonth + "/" + (month + 1) + "/" + year);
                    if (anchorView instanceof LinearLayout) {
                        // A tag of exactly "start_date" sets the start date; any other tag sets
                        // the end date. An anchor that is not a LinearLayout sets neither, yet the
                        // checks and refetch below still run.
                        String tag = anchorView.getTag().toString();
                        TextView dateTv = tag.matches("start_date") ? TrackOrderActivity.this.startDateView : TrackOrderActivity.this.endDateView;
                        dateTv.setText(dt);
                    }
                    // matches("") on the trimmed text is true only for an empty or blank field.
                    if (TrackOrderActivity.this.startDateView.getText().toString().trim().matches("")) {
                        Toast.makeText(TrackOrderActivity.this.activity, "Please select start date.", Toast.LENGTH_SHORT).show();
                    } else if (TrackOrderActivity.this.endDateView.getText().toString().trim().matches("")) {
                        Toast.makeText(TrackOrderActivity.this.activity, "Please select end date.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkUtils.isConnected(TrackOrderActivity.this.activity)) {
                            TrackOrderActivity.this.refreshOrders();
                        } else {
                            Toast.makeText(TrackOrderActivity.this.activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, year, month, day).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter for tab type 1 (app orders) or 2 (offline orders) from the database on a
     * worker thread, then hands it to OrdersHandler to attach.
     */
    public final void loadOrders(final int type) {
        // A dialog that is already showing, such as the one FetchOrdersTask opened, is reused so a
        // second one is not stacked on it.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
        new Thread() {

            public void run() {
                // Any other type builds nothing, so the handler re-attaches whichever adapter was
                // built last.
                switch (type) {
                    case 1: {
                        try {
                            ArrayList<OrderGroup> orders = new ArrayList<>();
                            // Each stored order header becomes a group whose children are the
                            // challans queried with that header's id. A header with no challans
                            // gets an empty list, and GroupClickListener keeps it collapsed.
                            for (LobItem header : TrackOrderActivity.this.dbHelper.getAppOrders()) {
                                OrderGroup group = new OrderGroup(header.id, header.name, header.value, header.detail, header.extra);
                                ArrayList<OrderItem> items = new ArrayList<>();
                                for (LobItem row : TrackOrderActivity.this.dbHelper.getAppOrderChallans(header.id)) {
                                    items.add(new OrderItem(row.id, row.name, row.value, row.detail, row.extra));
                                }
                                group.items = items;
                                orders.add(group);
                            }
                            ordersAdapter = new TrackOrderAdapter(TrackOrderActivity.this.activity, orders);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 2: {
                        try {
                            ArrayList<OrderGroup> orders = new ArrayList<>();
                            for (LobItem header : TrackOrderActivity.this.dbHelper.getOfflineOrders()) {
                                OrderGroup group = new OrderGroup(header.id, header.name, header.value, header.detail, header.extra);
                                ArrayList<OrderItem> items = new ArrayList<>();
                                for (LobItem row : TrackOrderActivity.this.dbHelper.getOfflineOrderChallans(header.id)) {
                                    items.add(new OrderItem(row.id, row.name, row.value, row.detail, row.extra));
                                }
                                group.items = items;
                                orders.add(group);
                            }
                            ordersAdapter = new TrackOrderAdapter(TrackOrderActivity.this, orders);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent in every case, so the dialog is always dismissed once the work ends; the
                // type travels under "STEP".
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("STEP", type);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * The view texts go into fields before the task starts, because the task's background work
     * reads the fields.
     */
    public final void refreshOrders() {
        this.startDate = this.startDateView.getText().toString();
        this.endDate = this.endDateView.getText().toString();
        new FetchOrdersTask(this.activity).execute(new String[]{""});
    }

    /**
     * Made on the main thread in onCreate, so its messages are handled there, and runOnUiThread
     * then runs the block at once.
     */
    class OrdersHandler extends Handler {
        OrdersHandler() {
        }

        public void handleMessage(Message msg) {
            TrackOrderActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        TrackOrderActivity.this.ordersList.setAdapter(TrackOrderActivity.this.ordersAdapter);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        if (TrackOrderActivity.this.progressDialog != null) {
                            TrackOrderActivity.this.progressDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the date range to the track-order address and, when the server reports success,
     * replaces the stored orders and challans with its list.
     */
    public final class FetchOrdersTask
    extends AsyncTask<String, String, Object> {
        public Context context;

        public FetchOrdersTask(Context context) {
            this.context = context;
        }

        /**
         * Returns "" without posting when offline, the raw reply when posting and parsing succeed,
         * and "Network Failure" on any exception, including bad JSON or a missing key. An offline
         * "" therefore still leads to loadOrders(1), which shows the orders already stored.
         */
        public final Object doInBackground(String ... params) {
            String result = "";
            if (NetworkUtils.isConnected(this.context)) {
                try {
                    String url = AppConfig.trackOrderUrl;
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(2);
                    // the_id and emp_code both carry the employee code.
                    nameValuePairs.add(new BasicNameValuePair("the_id", AppConfig.employeeCode));
                    nameValuePairs.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                    nameValuePairs.add(new BasicNameValuePair("from_date", DialogHelper.toServerDate(TrackOrderActivity.this.startDate)));
                    nameValuePairs.add(new BasicNameValuePair("to_date", DialogHelper.toServerDate(TrackOrderActivity.this.endDate)));
                    nameValuePairs.add(new BasicNameValuePair("page_no", ""));
                    result = NetworkUtils.postData(this.context, url, nameValuePairs);
                    JSONObject obj = new JSONObject(result);
                    // With no process_status, or a value other than "yes", the tables stay as they
                    // were and the list reloads from them.
                    if (obj.has("process_status")) {
                        if (obj.getString("process_status").equalsIgnoreCase("yes")) {
                            // Only a list the server gives replaces the stored orders.
                            TrackOrderActivity.this.dbHelper.clearTable("T_APPERPDO");
                            TrackOrderActivity.this.dbHelper.clearTable("T_DOCHALLAN");
                            JSONObject order;
                            // The array is read with getString and parsed again, which works
                            // whether the field holds an array or a string encoding one;
                            // order_challan_data is read the same way.
                            JSONArray orders = new JSONArray(obj.getString("order_data"));
                            for (int i = 0; i < orders.length(); ++i) {
                                order = orders.getJSONObject(i);
                                // One row per order goes into the first table; its challans go
                                // into the second in the loop below.
                                TrackOrderActivity.this.dbHelper.insertErpOrder(order.getString("apporderno"), order.getString("erporderno"), order.getString("customer_code"), order.getString("dns_customer_code"), order.getString("erporderdt"), order.getString("order_for"), order.getString("status"), order.getString("prod_code"), order.getString("dns_prod_code"), order.getString("prod_display_name"), order.getString("qty"), order.getString("order_full_date_time"));
                                JSONArray challans = new JSONArray(order.getString("order_challan_data"));
                                for (int k = 0; k < challans.length(); ++k) {
                                    JSONObject challan = challans.getJSONObject(k);
                                    TrackOrderActivity.this.dbHelper.insertChallan(challan.getString("apporderno"), challan.getString("challandt"), challan.getString("challanno"), challan.getString("challanqty"), challan.getString("driverno"), challan.getString("erporderdt"), challan.getString("erporderno"), challan.getString("prod_code"), challan.getString("qty"), challan.getString("truckno"), challan.getString("prod_display_name"));
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    return "Network Failure";
                }
            }
            return result;
        }

        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // doInBackground always returns a String, so the cast holds.
                if (((String)result).equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(this.context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    // This always shows the app orders, whichever tab was last chosen; the tab
                    // colours are not changed here.
                    loadOrders(1);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // After a fetch, loadOrders keeps this dialog until the list is shown.
                if (((String)result).equalsIgnoreCase("Network Failure")) {
                    TrackOrderActivity.this.progressDialog.dismiss();
                }
            }
        }

        public final void onPreExecute() {
            super.onPreExecute();
            // Each fetch makes a new dialog and replaces the field, and loadOrders and
            // OrdersHandler close this one.
            TrackOrderActivity.this.progressDialog = new ProgressDialog(TrackOrderActivity.this.activity);
            TrackOrderActivity.this.progressDialog.setMessage("Please wait..");
            TrackOrderActivity.this.progressDialog.setCancelable(false);
            TrackOrderActivity.this.progressDialog.show();
        }
    }

}
