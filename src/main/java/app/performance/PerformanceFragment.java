/*
 * Shows a grouped bar chart of targets against achievements for one line of business (LOB), per
 * month of a financial year starting in April or per quarter, built from rows that repository
 * returns. onViewCreated first draws from the rows already stored, then calls select_LOB. If
 * lobList is empty, select_LOB runs LobFetchTask, which fills lobList from the server and then
 * opens a picker dialog through showLobDialog. FetchPerformanceTask posts the chosen LOB, stores
 * the parsed month rows through repository, and then redraws the chart. Each draw must run
 * loadBars before setupChart, because setupChart reads the entries that loadBars builds. Tapping a
 * bar opens a detail screen for that bar's label.
 */
package app.performance;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;

import org.prirenia.century_care.R;
import org.prirenia.starcement.aaa.SelfAppraisalDetailsListActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import adapters.LobAdapter;
import config.AppConfig;
import database.PerformanceDataHelper;
import model.AchievementData;
import model.MonthlyPerformance;
import data.LobItem;
import util.NetworkUtils;

public class PerformanceFragment extends Fragment {
    /**
     * Raw list of LobItem, filled on LobFetchTask's background thread; once it holds items,
     * select_LOB shows the picker without fetching again.
     */
    public ArrayList lobList;
    public BarChart chart;
    public FragmentActivity activity;
    public RadioGroup modeGroup;
    /**
     * These wrap targetEntries and achievementEntries and are rebuilt on every setupChart call.
     */
    public BarDataSet targetDataSet, achievementDataSet;
    public ArrayList<BarEntry> targetEntries, achievementEntries;
    /**
     * Holds the x-axis labels; the tap handler also looks up the selected bar's x index here to
     * get the label it sends.
     */
    public ArrayList<String> monthLabels;
    public BarData barData;
    /**
     * These two lists pair by position for the custom legend: index 0 is green "Achievements" and
     * index 1 is blue "Targets".
     */
    public ArrayList legendLabels, legendColors;
    /**
     * Parallel raw lists of boxed Float, one element per row from getChartData, so index i in both
     * lists describes the same month or quarter.
     */
    public ArrayList targetValues, achievementValues;
    /**
     * Sent as the "type" extra when a bar is tapped.
     */
    public String type = "";
    /**
     * This setting chooses between twelve monthly labels and four quarter labels, and it is also
     * passed to getChartData.
     */
    public boolean fiscalYear = true;
    /**
     * Static, so every instance of the fragment shares it; each load sets it to "c" before passing
     * it to loadBars.
     */
    public static String currentMode = "c";
    /**
     * Created in onViewCreated. It supplies the chart rows and stores the rows that
     * FetchPerformanceTask downloads.
     */
    public PerformanceDataHelper repository;

    /**
     * Creating lobList here means the size check in select_LOB never meets null.
     */
    public PerformanceFragment() {
        lobList = new ArrayList();
    }

    /**
     * Only inflates the layout; views are looked up in onViewCreated, which runs after this.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        return view;
    }

    /**
     * activity and repository are set before select_LOB and loadBars because the fetch tasks, the
     * toasts and getChartData all use them.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            activity = getActivity();

            chart = (BarChart) view.findViewById(R.id.selfAppraisalBarChart);
            modeGroup = (RadioGroup) view.findViewById(R.id.rg_Mode);
            repository = new PerformanceDataHelper(activity);

            // Starts the LOB flow as soon as the view exists; the View argument is not read, so
            // null is accepted.
            select_LOB(null);

            try {
                // The chart is drawn once here from stored rows, so something appears before any
                // network call finishes; FetchPerformanceTask repeats these steps with fresh rows.
                modeGroup.setVisibility(View.GONE);
                currentMode = "c";
                loadBars(currentMode, AppConfig.employeeCode);
                setupChart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener receives this fragment so it can reach the fragment's state.
            modeGroup.setOnCheckedChangeListener(new ModeCheckListener(this));

            final LinearLayout selectLob = (LinearLayout) view.findViewById(R.id.ll_select_LOB);
            // The click listener receives this fragment.
            selectLob.setOnClickListener(new LobClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads rows for the given mode and employee code, splits them into the two parallel value
     * lists, and ends by calling buildEntries. The chart shows the new values only after a later
     * setupChart call.
     */
    public final void loadBars(String mode, String code) {
        try {
            int c = R.color.colorGreen;
            targetValues = new ArrayList();
            achievementValues = new ArrayList();
            // fiscalYear is passed through, so the number of rows returned should match the label
            // count in buildMonthLabels: twelve months or four quarters.
            ArrayList<AchievementData> data = repository.getChartData(mode, code, fiscalYear);
            for (int i = 0; i < data.size(); i++) {
                targetValues.add(data.get(i).target);
                achievementValues.add(data.get(i).achievement);
            }

            for (int i = 0; i < targetValues.size(); i++) {
                int color = ContextCompat.getColor(activity, c);
                // The casts need the model's target and achievement to box to Float; any other
                // type throws ClassCastException, and the outer catch ends the load without
                // calling buildEntries.
                Float tVal = (Float) targetValues.get(i);
                Float aVal = (Float) achievementValues.get(i);


                // A bar stays green when achievement meets or beats target; only bars under target
                // are graded further.
                if (tVal > aVal) {
                    //Calculate percentage
                    float percent = (aVal / tVal) * 100.0F;
                    // Target 200 with achievement 120 gives 60, so yellow; achievement 90 gives
                    // 45, so red. A value such as 49.5 also counts as yellow, because the test is
                    // greater than 49.
                    if (percent > 49) {
                        color = ContextCompat.getColor(activity, R.color.colorYellow);
                    } else {
                        color = ContextCompat.getColor(activity, R.color.colorRed);
                    }
                }

                ArrayList faColor = new ArrayList();
                faColor.add(color);
            }
            // Called after both value lists are complete, so the entries match the rows just
            // loaded.
            buildEntries();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each value into a BarEntry whose x index is its list position. Both lists use the same
     * index i, so the target and achievement bars for a period fall into the same group.
     */
    public final void buildEntries() {
        try {
            targetEntries = new ArrayList<BarEntry>();
            achievementEntries = new ArrayList<BarEntry>();

            for (int i = 0; i < targetValues.size(); i++) {
                // The second argument is the x index, and the tap handler uses it to look up
                // monthLabels. So the rows from getChartData must follow the label order:
                // April first when fiscalYear is set, quarters otherwise.
                BarEntry e = new BarEntry((float) targetValues.get(i), i);
                targetEntries.add(e);
            }

            for (int i = 0; i < achievementValues.size(); i++) {
                // Using the same i as the target loop puts this bar in the same group as the
                // matching target bar.
                BarEntry e = new BarEntry((float) achievementValues.get(i), i);
                achievementEntries.add(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on every setupChart call, so changing fiscalYear between draws switches between
     * twelve and four labels. The tap handler reads this list by x index, so the number of rows
     * from getChartData has to stay within this count.
     */
    public final void buildMonthLabels() {
        try {
            monthLabels = new ArrayList<String>();
            if (fiscalYear) {
                monthLabels.add("April");
                monthLabels.add("May");
                monthLabels.add("June");
                monthLabels.add("July");
                monthLabels.add("August");
                monthLabels.add("September");
                monthLabels.add("October");
                monthLabels.add("November");
                monthLabels.add("December");
                monthLabels.add("January");
                monthLabels.add("February");
                monthLabels.add("March");
            } else {
                monthLabels.add("April, May, June");
                monthLabels.add("July, August, September");
                monthLabels.add("October, November, December");
                monthLabels.add("January, February, March");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Legend entries are built by hand and applied with setCustom. Achievements is listed first
     * here, although the data sets are added with targets first.
     */
    public final void buildLegendData() {
        try {
            legendLabels = new ArrayList();
            legendColors = new ArrayList();

            legendColors.add(ContextCompat.getColor(activity, R.color.colorGreen));
            legendColors.add(ContextCompat.getColor(activity, R.color.blue));
            legendLabels.add("Achievements");
            legendLabels.add("Targets");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads targetEntries and achievementEntries, so loadBars must have run first. Each call
     * replaces the chart's data, labels, legend and tap listener, then animates the bars and
     * scrolls to the current period.
     */
    public final void setupChart() {
        try {
            chart.setPinchZoom(false);
            // The chart starts zoomed four times on x, so with twelve groups only about three are
            // in view; this is why centerViewTo below matters.
            chart.setScaleMinima(4.0f, 1.0f);
            chart.getAxisRight().setEnabled(false);
            chart.setDescription("");

            buildLegendData();

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(12f);
            xAxis.setLabelRotationAngle(-45); //makes the values veer off to an angle
            xAxis.setTextColor(Color.RED);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(true);
            YAxis leftYAxis = chart.getAxisLeft();
            leftYAxis.setDrawLabels(true);
            leftYAxis.setDrawAxisLine(true);
            leftYAxis.setDrawGridLines(false);

            buildMonthLabels();

            // Targets are added first, so within each group the target bar comes before the
            // achievement bar.
            targetDataSet = new BarDataSet(targetEntries, "Targets");
            targetDataSet.setColor(ContextCompat.getColor(activity, R.color.blue));
            achievementDataSet = new BarDataSet(achievementEntries, "Achievements");
            achievementDataSet.setColor(ContextCompat.getColor(activity, R.color.colorGreen));
            ArrayList dataSets = new ArrayList();
            dataSets.add(targetDataSet);
            dataSets.add(achievementDataSet);

            targetDataSet.setBarSpacePercent(1f);
            achievementDataSet.setBarSpacePercent(1f);
            targetDataSet.setHighlightEnabled(false);
            achievementDataSet.setHighlightEnabled(false);

            // Passing monthLabels here ties label i to every entry with x index i.
            barData = new BarData(monthLabels, dataSets);
            barData.setGroupSpace(20f);
            chart.setData(barData);
            chart.invalidate();

            Legend leg = chart.getLegend();
            leg.setCustom(legendColors, legendLabels);
            leg.setXEntrySpace(15f);
            leg.setFormSize(10f);
            leg.setForm(Legend.LegendForm.SQUARE);
            // Bars grow upward over 3000 ms each time the chart is rebuilt.
            chart.animateY(3000);
            // Calendar.MONTH is zero-based (January = 0); the groups start at April, so the
            // month is shifted to its place in the financial year, or its quarter's.
            int month = (Calendar.getInstance().get(Calendar.MONTH) + 9) % 12;
            // In July, MONTH is 6 and (6 + 9) % 12 = 3: the fiscal view centres on index 3
            // ("July"), while the quarter view uses 3 / 3 = 1 ("July, August, September").
            chart.centerViewTo(fiscalYear ? month : month / 3, 0f, YAxis.AxisDependency.LEFT);

            // Every tap on a bar starts the detail activity for that bar's period, whichever data
            // set the bar belongs to.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int index, Highlight dataIndex) {
                    int selectedIndex = e.getXIndex();
                    Intent intent = new Intent(activity, SelfAppraisalDetailsListActivity.class);
                    intent.putExtra("type", type);
                    // The label text is sent, not a number, so in quarter mode the extra is a
                    // string such as "April, May, June".
                    intent.putExtra("month", monthLabels.get(selectedIndex));
                    intent.putExtra("PERFORMANCE_GRAPH", "PERFORMANCE GRAPH");
                    intent.putExtra("customer_code", AppConfig.employeeCode);

                    PerformanceFragment.this.startActivity(intent);

                    chart.invalidate();
                }

                @Override
                public void onNothingSelected() {
                    chart.invalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows one of three paths: with a cached list it opens the picker; online it runs
     * LobFetchTask, whose onPostExecute opens the picker; offline it shows a toast.
     */
    public void select_LOB(View view) {
        if (lobList.size() > 0) {
            showLobDialog(lobList);
        } else {
            if (NetworkUtils.isConnected(activity)) {
                LobFetchTask fetchTask = new LobFetchTask(activity);
                fetchTask.execute();
            } else {
                Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
            }
        }    }

    /**
     * When the fragment's own lobList is empty, no dialog is shown: it starts FetchPerformanceTask
     * for the first item of the list passed in, or shows a toast when offline. Otherwise it lists
     * the items with LobAdapter and hands clicks to LobItemClickListener together with the dialog,
     * so the listener can act on it.
     */
    public final void showLobDialog(ArrayList lobList) {
        try {
            if (this.lobList.size() == 0) {
                if (NetworkUtils.isConnected(activity)) {
                    FetchPerformanceTask fetchTask = new FetchPerformanceTask(activity, ((LobItem) lobList.get(0)).lob);
                    fetchTask.execute();
                } else {
                    Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                }
                // Returns so the dialog code below runs only when lobList has items.
                return;
            }

            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_list_view);
            TextView headerView = (TextView) dialog.findViewById(R.id.tv_dialog_header);
            headerView.setText("Select a LOB");

            ListView listView = (ListView) dialog.findViewById(R.id.listview);
            LobAdapter adapter = new LobAdapter(activity, lobList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new LobItemClickListener(this, dialog));

            dialog.show();
            // Called after show, it still takes effect: back or an outside touch closes the
            // dialog.
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the screen with a progress dialog, posts the employee code to the LOB URL off the UI
     * thread, and refills lobList. Back on the UI thread it opens the picker or shows a message.
     * The result is the raw response, "" when offline, or "Network Failure".
     */
    public final class LobFetchTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public Activity activity;
        /**
         * Holds the server's process_message when the status is not "yes"; onPostExecute shows it
         * only when lobList is still empty.
         */
        public String message = "";

        public LobFetchTask(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // call to server
        @Override
        public final String doInBackground(String... args) {
            String result = "";
            try {
                // When offline, result stays "", so onPostExecute skips the network toast and,
                // with an empty list, shows message or "Try again".
                if (NetworkUtils.isConnected(activity)) {
                    try {
                        // The 2 is only a starting capacity; one pair is added.
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);

                        params.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(activity, AppConfig.lobUrl, params);
                        JSONObject resultData = new JSONObject(result);
                        // The status must be present and equal "yes", in any letter case;
                        // otherwise the list is left untouched.
                        if (resultData.has("process_status") && resultData.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                                // Clearing only after a "yes" status keeps the old items when the
                                // server refuses, and stops a repeat fetch from adding duplicates.
                                lobList.clear();
                                // getString returns a JSONArray value as its JSON text, so this
                                // parse works whether lob_data arrives as an array or as a string
                                // holding one.
                                JSONArray array = new JSONArray(resultData.getString("lob_data"));
                                for (int i = 0; i < array.length(); i++) {
                                    LobItem item = new LobItem();
                                    // Each element is a plain string, used as both the display
                                    // value and the code.
                                    item.lob = array.getString(i);
                                    item.code = array.getString(i);
                                    lobList.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            message = resultData.optString("process_message");
                        }
                    } catch (Exception ex) {
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        // after processing on server
        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    // Items can be present even without "yes" from this call, if an earlier fetch
                    // left them and the server refused this time.
                    if (lobList.size() > 0) {
                        showLobDialog(lobList);
                    } else {
                        if (!message.isEmpty()) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress dialog shown in onPreExecute is dismissed whichever branch runs.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the employee code and the LOB off the UI thread, stores the parsed month rows through
     * repository, then redraws the chart on the UI thread.
     */
    public final class FetchPerformanceTask extends AsyncTask<String, String, String> {
        public Activity activity;
        public ProgressDialog progressDialog;
        public String lob;
        /**
         * Collects rows from both response arrays; it is cleared at the start of each successful
         * parse.
         */
        public ArrayList<MonthlyPerformance> entries = new ArrayList<MonthlyPerformance>();

        public FetchPerformanceTask(FragmentActivity activity, String lob) {
            this.activity = activity;
            this.lob = lob;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Parses curr_year_data into rows carrying target and achievement, then
         * curr_prev_year_achievement_data into rows carrying current- and previous-year
         * achievement. Both kinds go into the same list as separate objects, so a month can appear
         * twice, once per kind. Month codes are two-digit calendar numbers, for example "04" for
         * April and "01" for January. Returns the raw response, "" when offline, or "Network
         * Failure".
         */
        public final String fetchPerformance() {
            String result = "";
            try {
                if (NetworkUtils.isConnected(activity)) {
                    try {
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);

                        params.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        params.add(new BasicNameValuePair("the_lob", lob));

                        result = NetworkUtils.postData(activity, AppConfig.performanceUrl, params);

                        JSONObject resultData = new JSONObject(result);
                        // optString turns a missing status into "", so nothing is parsed or saved,
                        // yet onPostExecute still redraws from the rows already stored.
                        if (resultData.optString("process_status").equalsIgnoreCase("yes")) {
                            try {
                                entries.clear();

                                // Each month branch below assigns a fresh object before adding it,
                                // so no two list elements share an instance.
                                MonthlyPerformance mPart = new MonthlyPerformance();

                                JSONArray array = new JSONArray(resultData.getString("curr_year_data"));
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);

                                    // Each object adds at most one row: the keys are tested in
                                    // order from April to March and the first match wins. An
                                    // object with none of these keys is skipped.
                                    if (jsonObject.has("apr_target")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("04");
                                        entity.setTarget(jsonObject.optString("apr_target"));
                                        entity.setAchievement(jsonObject.optString("apr_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("may_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("05");
                                        mPart.setTarget(jsonObject.optString("may_target"));
                                        mPart.setAchievement(jsonObject.optString("may_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("jun_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("06");
                                        mPart.setTarget(jsonObject.optString("jun_target"));
                                        mPart.setAchievement(jsonObject.optString("jun_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("jul_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("07");
                                        mPart.setTarget(jsonObject.optString("jul_target"));
                                        mPart.setAchievement(jsonObject.optString("jul_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("aug_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("08");
                                        mPart.setTarget(jsonObject.optString("aug_target"));
                                        mPart.setAchievement(jsonObject.optString("aug_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("sep_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("09");
                                        mPart.setTarget(jsonObject.optString("sep_target"));
                                        mPart.setAchievement(jsonObject.optString("sep_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("oct_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("10");
                                        mPart.setTarget(jsonObject.optString("oct_target"));
                                        mPart.setAchievement(jsonObject.optString("oct_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("nov_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("11");
                                        mPart.setTarget(jsonObject.optString("nov_target"));
                                        mPart.setAchievement(jsonObject.optString("nov_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("dec_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("12");
                                        mPart.setTarget(jsonObject.optString("dec_target"));
                                        mPart.setAchievement(jsonObject.optString("dec_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("jan_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("01");
                                        mPart.setTarget(jsonObject.optString("jan_target"));
                                        mPart.setAchievement(jsonObject.optString("jan_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("feb_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("02");
                                        mPart.setTarget(jsonObject.optString("feb_target"));
                                        mPart.setAchievement(jsonObject.optString("feb_achievement"));
                                        entries.add(mPart);
                                    } else if (jsonObject.has("mar_target")) {
                                        mPart = new MonthlyPerformance();
                                        mPart.setMonth("03");
                                        mPart.setTarget(jsonObject.optString("mar_target"));
                                        mPart.setAchievement(jsonObject.optString("mar_achievement"));
                                        entries.add(mPart);
                                    }
                                }

                                // Appends to the same list after the target rows. These rows set
                                // only the current and previous achievement values.
                                array = new JSONArray(resultData.getString("curr_prev_year_achievement_data"));
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Same rule as the first array: the first matching month key
                                    // decides the single row this object adds.
                                    if (jsonObject.has("apr_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("04");
                                        entity.setCurrentAchievement(jsonObject.optString("apr_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("apr_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("may_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("05");
                                        entity.setCurrentAchievement(jsonObject.optString("may_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("may_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("jun_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("06");
                                        entity.setCurrentAchievement(jsonObject.optString("jun_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("jun_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("jul_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("07");
                                        entity.setCurrentAchievement(jsonObject.optString("jul_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("jul_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("aug_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("08");
                                        entity.setCurrentAchievement(jsonObject.optString("aug_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("aug_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("sep_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("09");
                                        entity.setCurrentAchievement(jsonObject.optString("sep_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("sep_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("oct_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("10");
                                        entity.setCurrentAchievement(jsonObject.optString("oct_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("oct_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("nov_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("11");
                                        entity.setCurrentAchievement(jsonObject.optString("nov_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("nov_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("dec_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("12");
                                        entity.setCurrentAchievement(jsonObject.optString("dec_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("dec_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("jan_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("01");
                                        entity.setCurrentAchievement(jsonObject.optString("jan_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("jan_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("feb_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("02");
                                        entity.setCurrentAchievement(jsonObject.optString("feb_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("feb_prev_achievement"));
                                        entries.add(entity);
                                    } else if (jsonObject.has("mar_curr_achievement")) {
                                        MonthlyPerformance entity = new MonthlyPerformance();
                                        entity.setMonth("03");
                                        entity.setCurrentAchievement(jsonObject.optString("mar_curr_achievement"));
                                        entity.setPreviousAchievement(jsonObject.optString("mar_prev_achievement"));
                                        entries.add(entity);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Saving here on the background thread finishes before
                                // onPostExecute calls loadBars, so the redraw reads the new rows.
                                // An exception thrown by the save reaches the catch below and
                                // becomes "Network Failure".
                                repository.saveMonthlyPerformance(entries);
                            }
                        }
                    } catch (Exception e) {
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        // call to server
        @Override
        public final String doInBackground(String... args) {
            // Runs off the UI thread and only delegates to fetchPerformance.
            return fetchPerformance();
        }

        // after processing on server
        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Every other result, including "" when offline and a refused status, leads to a
                // redraw from stored rows.
                if (result.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else {
                    {
                        //Set modes
                        try {
                            // Repeats the steps from onViewCreated, keeping loadBars ahead of
                            // setupChart.
                            modeGroup.setVisibility(View.GONE);
                            currentMode = "c";
                            loadBars(currentMode, AppConfig.employeeCode);
                            setupChart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed whichever branch runs, so the blocking dialog cannot stay on screen.
                progressDialog.dismiss();
            }
        }
    }
}
