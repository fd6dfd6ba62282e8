/*
 * Lists CN or DN records for the logged-in employee or broker over a date range, loaded page by
 * page from a server. onCreate fills the date labels with a default window from 30 days ago to
 * today and sets up a RecyclerView with TrackAdapter, a scroll listener that asks for more pages,
 * a CN/DN radio group and an empty-state tap, then calls reload. reload reads the labels, resets
 * the page number, list and adapter, and sends page 1 through fetchPage, which passes the response
 * to a PageResponseListener. The items list, adapter, pageNo and loading fields are mutable state
 * shared with PageLoader and with the listener and runnable helpers that receive the activity.
 */
package org.prirenia.starcement.aaa;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.PrefsHelper;

import data.LobItem;

import app.performance.AppBaseActivity;
import app.performance.LoadMoreRunnable;
import app.performance.PageResponseListener;

import adapter.TrackAdapter;

import config.AppConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import util.ApiClient;
import util.DialogHelper;
import util.NetworkUtils;

import org.prirenia.century_care.R;

public class TrackCnDnActivity extends AppBaseActivity {
    /**
     * Holds this instance for use as a Context inside the anonymous listeners.
     */
    public TrackCnDnActivity self;
    public TrackAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout noOrderLayout;
    /**
     * Updated on every scroll event together with totalItemCount.
     */
    public int lastVisible;
    public int totalItemCount;
    /**
     * Set true after each next-page request, so later scroll events send no new request until it
     * is cleared.
     */
    public boolean loading;
    public PageLoader loadMore;
    public Handler handler;
    public TextView startDateView, endDateView;
    /**
     * Copied from the date labels in reload just before the request is built.
     */
    public String fromDate = "", toDate = "";
    /**
     * Starts as "CN"; after a radio change it becomes the selected button's label and is sent as
     * cndn_type.
     */
    public String cndnType = "CN";
    /**
     * Replaced together with the adapter on every reload, so the adapter and this list always
     * point at the same data.
     */
    public ArrayList<LobItem> items = new ArrayList<>();
    /**
     * Reset to 1 on each reload; PageLoader adds a loading row only when it is above 1.
     */
    public int pageNo = 1;
    /**
     * With 5, a page is requested once the last visible position is within 5 of the item count: 20
     * items with position 15 visible gives 20 <= 20.
     */
    public int visibleThreshold = 5;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_cn_dn);
        self = this;
        try {
            // load respective emp_code based on login user
            AppConfig.employeeCode = PrefsHelper.getUserType(this).equalsIgnoreCase("broker") ? PrefsHelper.getBrokerCode(self) : PrefsHelper.getEmployeeCode(self);

            startDateView = findViewById(R.id.tv_start_date);
            endDateView = findViewById(R.id.tv_end_date);
            TextView title = (TextView) findViewById(R.id.tvHeaderText);
            title.setText("Track Cn/Dn");
            ImageView back = (ImageView) findViewById(R.id.ivHeaderBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The end label uses today formatted directly with the default locale, while the start
            // label goes through toDisplayDate.
            DateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            String today = df.format(new Date());
            Calendar cal = Calendar.getInstance();
            // Moves the calendar back 30 days from now to give the default start date.
            cal.add(Calendar.DATE, -30);

            // Builds day/month/year without zero padding, shifting Calendar.MONTH from 0-11 to
            // 1-12, so January gives month 1.
            String startDate = DialogHelper.toDisplayDate("" + cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));

            startDateView.setText("" + startDate);
            endDateView.setText("" + today);

            handler = new Handler();
            noOrderLayout = findViewById(R.id.ll_no_Order_History);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(self));
            items = new ArrayList<>();
            adapter = new TrackAdapter(self, items, cndnType);
            recyclerView.setAdapter(adapter);
            loadMore = new PageLoader();
            //****** Below code is Pagination logic***//
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,int dx, int dy) {
                        // The count includes any null loading rows that PageLoader has added.
                        totalItemCount = layoutManager.getItemCount();
                        lastVisible = layoutManager.findLastVisibleItemPosition();
                        // No page is requested until totalItemCount exceeds 9. loading is set after
                        // the call, so later scroll events skip the request until loading is
                        // reset.
                        if (totalItemCount > 9 && (!loading && (totalItemCount <= (lastVisible + visibleThreshold)))) {
                            // loading is set only after this call, so it is still false while
                            // loadNextPage runs.
                            loadMore.loadNextPage();
                            loading = true;
                        }
                    }
                });
            }
            // The first request is made as the screen opens, using the default date window.
            reload(null);

            noOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reload clears the same page number, list and adapter again before it sends
                    // its request.
                    pageNo = 1;
                    items = new ArrayList<>();
                    adapter = new TrackAdapter(self, items, cndnType);
                    recyclerView.setAdapter(adapter);
                    reload(null);
                }
            });

            //CN and DN radio button change listener
            RadioGroup rg_cn_dn = (RadioGroup)findViewById(R.id.rg_t_cn_dn);
            rg_cn_dn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton selectedButton = group.findViewById(checkedId);
                    // Choosing the type already in use does nothing, because the comparison
                    // ignores case.
                    if(!cndnType.equalsIgnoreCase(selectedButton.getText().toString())){
                        cndnType = selectedButton.getText().toString();
                        reload(null);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void reload(View v) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // When offline, nothing is reset; the current list stays and only a toast is shown.
            if (NetworkUtils.isConnected(self)) {
                params.put("emp_code", AppConfig.employeeCode);
                params.put("cndn_type", cndnType);
                fromDate = startDateView.getText().toString();
                toDate = endDateView.getText().toString();
                // Dates go from the displayed text back to the API format through toServerDate.
                params.put("from_date", DialogHelper.toServerDate(fromDate));
                params.put("to_date", DialogHelper.toServerDate(toDate));
                // Every reload starts again at page 1 with a new list and adapter, dropping any
                // pages loaded before.
                pageNo = 1;
                items = new ArrayList<>();
                adapter = new TrackAdapter(self, items, cndnType);
                recyclerView.setAdapter(adapter);
                params.put("page_no", "" + pageNo);
                // "initial" tells the response listener that this is a first-page load.
                fetchPage("initial", params);
            } else {
                Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The anchor's tag picks the label to edit: an exact "start_date" edits the start date and any
     * other tag edits the end date. The picker opens on that label's date, or on today when the
     * anchor is not a LinearLayout.
     */
    public void show_calendar(View anchor) {
        try {
            int year, month, day;
            final Calendar c = Calendar.getInstance();
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);
            if (anchor instanceof LinearLayout) {
                try {
                    if (anchor.getTag().toString().matches("start_date")) {
                        String strDt = startDateView.getText().toString();
                        // Parses the label with the pattern onCreate used to format today's date.
                        c.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(strDt));
                        day = c.get(Calendar.DAY_OF_MONTH);
                    } else {
                        String strDt = endDateView.getText().toString();
                        c.setTime(new SimpleDateFormat("MMM dd, yyyy").parse(strDt));
                        day = c.get(Calendar.DAY_OF_MONTH);
                    }
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                } catch (Exception parseError) {
                    parseError.printStackTrace();
                }
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(self, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Builds the date the same way as onCreate, with the picker's zero-based month
                    // shifted by one.
                    String selectedDate = "" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    selectedDate=DialogHelper.toDisplayDate(selectedDate);
                    // An anchor that is not a LinearLayout changes no label, but the range is
                    // still checked and reloaded.
                    if (anchor instanceof LinearLayout) {
                        if (anchor.getTag().toString().matches("start_date")) {
                            startDateView.setText(selectedDate);
                        } else {
                            endDateView.setText(selectedDate);
                        }
                    }

                    // Both labels must be non-blank before reloading; reload then checks the
                    // connection a second time.
                    if (startDateView.getText().toString().trim().matches("")) {
                        Toast.makeText(self, "Please select start date.", Toast.LENGTH_SHORT).show();
                    } else if (endDateView.getText().toString().trim().matches("")) {
                        Toast.makeText(self, "Please select end date.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkUtils.isConnected(self)) {
                            reload(null);
                        } else {
                            Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, year, month, day);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //implement pagination calling backend api for next page
    public class PageLoader {
        public PageLoader() {
        }

        /**
         * On page 1 this returns without adding a row or scheduling anything, yet the scroll
         * listener still sets loading afterwards.
         */
        public void loadNextPage() {
            try {
                if (pageNo > 1) {
                    // placeholder row for the loading indicator
                    items.add(null);
                    // The null row sits at the last index, so with 20 items it is inserted at
                    // position 20.
                    adapter.notifyItemInserted(items.size() - 1);
                    // Posted on the main-thread handler with a 2-second delay; the runnable is
                    // given the activity instance.
                    handler.postDelayed(new LoadMoreRunnable(TrackCnDnActivity.this), 2000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new ApiClient for each call and posts the params to AppConfig.trackCnDnUrl; the
     * loadType string goes with the response listener.
     */
    public final void fetchPage(String loadType, HashMap<String,String> params){
        try{
            String url= AppConfig.trackCnDnUrl;
            ApiClient client=new ApiClient(self);
            client.sendRequest(params, url, new PageResponseListener(this,loadType));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
