/*
 * Shows a bar chart of one employee's or broker's performance over an April-to-March financial
 * year, read from figures stored through PerformanceDataHelper. On start, background tasks run one
 * after another: FinancialYearsTask loads the years and starts LobLoadTask, which picks a LOB and,
 * once a year is known, starts PerformanceUpdateTask to fetch and save that LOB's monthly figures.
 * Each finished step calls resetToCurrentYear, which redraws through loadChartData,
 * buildChartEntries and setupChart. The shared flags previousYearMode, monthlyMode and currentMode
 * choose the series and bar count, and the tabs, mode buttons and pickers change them before
 * redrawing.
 */
package org.prirenia.starcement.aaa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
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

import app.performance.AppBaseActivity;

import data.FinancialYear;
import data.LobItem;
import data.PrefsHelper;

import adapters.FinancialYearAdapter;
import adapters.LobAdapter;

import model.AchievementData;
import model.MonthlyPerformance;

import config.AppConfig;

import database.PerformanceDataHelper;

import util.NetworkUtils;

import util.ColorHelper;

import org.prirenia.century_care.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAppraisalLandingActivity extends AppBaseActivity {

	/**
	 * Set to this instance first thing in onCreate; the inner tasks, dialogs and listeners use it
	 * as their Context.
	 */
	public SelfAppraisalLandingActivity activity;
	/**
	 * One dialog shared by all three background tasks. Each task shows it in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Store for performance rows: fetchPerformance saves parsed rows into it and loadChartData
	 * reads the chart series back out of it.
	 */
	public PerformanceDataHelper performanceHelper;

	/**
	 * Sent as the "type" extra when a bar is tapped.
	 */
	public String reportType = "";
	/**
	 * Chart query mode, "c" for the current-year view and "p" for the previous-year comparison.
	 * Being static, its value outlives a single instance of this screen.
	 */
	public static String currentMode = "c";
    /**
     * Year value sent to the performance service as the_year. It stays empty until a year is
     * known, and the LOB paths test for empty to decide whether to ask the user for a year first.
     */
    public String financialYear = "";

	public TextView headerText, currYearTab, prevYearTab, currYearLine, prevYearLine;
	public EditText searchField;
	public RadioGroup modeGroup;
	
	/**
	 * Hidden for brokers in onCreate.
	 */
	public ImageView forwardButton;

	/**
	 * LOB choices from the last successful fetchLobs, each a LobItem whose code and name hold the
	 * same string. select_LOB fetches them on first use while the list is empty.
	 */
	public ArrayList  lobItems = new ArrayList();
	
	/**
	 * Filled by fetchFinancialYears; its first entry names both tabs and becomes the default year.
	 */
	public ArrayList<FinancialYear> financialYears = new ArrayList<FinancialYear>();
	
	/**
	 * True while the previous-year tab is active; data loading, entries, legend and data sets then
	 * use a target series and an achievement series side by side.
	 */
	public boolean previousYearMode = false;
	/**
	 * True for twelve monthly bars, false for four quarterly ones; only the mode radio group sets
	 * it false.
	 */
	public boolean monthlyMode = true;
	
	/**
	 * Custom legend contents, rebuilt by buildLegendData on every setupChart; label i pairs with
	 * color i.
	 */
	public ArrayList legendLabels;
	public ArrayList legendColors;
	
	public BarChart chart;
	/**
	 * X-axis labels in fiscal order starting from April; a tapped bar's x index looks up its label
	 * here.
	 */
	public ArrayList<String> monthLabels;
	
	/**
	 * Raw values from the helper, boxed as Float; targetValues is refilled only in previous-year
	 * mode.
	 */
	public ArrayList targetValues;
	public ArrayList achievementValues;
	
	public BarDataSet targetDataSet;
	/**
	 * Bars built from targetValues, value i at x index i.
	 */
	public ArrayList<BarEntry> targetEntries;
	
	public BarDataSet achievementDataSet;
	/**
	 * Achievement bars, the only series drawn outside previous-year mode.
	 */
	public ArrayList<BarEntry> achievementEntries;
	
	/**
	 * Rebuilt on each setupChart and handed to the chart.
	 */
	public BarData chartData;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_self_appraisal_landing);

        try {
        	
        	// get all the objects going
        	activity = this;
        	// Created here, before FinancialYearsTask starts below, because that task's
        	// onPreExecute shows it at once.
        	progressDialog = new ProgressDialog(activity);
        	// Must run before any task starts, since every request and chart query uses
        	// AppConfig.employeeCode. Brokers are keyed by broker code, everyone else by employee
        	// code.
        	AppConfig.employeeCode = PrefsHelper.getUserType(activity).equalsIgnoreCase("broker") ? PrefsHelper.getBrokerCode(activity) : PrefsHelper.getEmployeeCode(activity);
        	
        	modeGroup = (RadioGroup) findViewById(R.id.rg_Mode);

        	headerText = (TextView) findViewById(R.id.tvHeaderText);
        	// Plain title until a year is chosen; the year paths append the year to it later.
        	headerText.setText("Performance");
        	
        	forwardButton = (ImageView) findViewById(R.id.ivHeaderForward);
        	// Goes through onBackPressed, which finishes the screen.
        	ImageView backButton = (ImageView) findViewById(R.id.ivHeaderBack);
        	searchField = (EditText) findViewById(R.id.et_search);
        	
        	// Created before any task starts, since every chart load queries it.
        	performanceHelper = new PerformanceDataHelper(activity);
        	
        	backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

            currYearLine = (TextView) findViewById(R.id.tvCurrYearLine);
            prevYearLine = (TextView) findViewById(R.id.tvPreYearLine);

        	// Current-year tab: resets flags and tab colors and redraws from stored data, with no
        	// network call.
        	currYearTab = (TextView) findViewById(R.id.btnCurrentYear);
        	currYearTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    resetToCurrentYear();
				}
			});
        	prevYearTab = (TextView) findViewById(R.id.btnPreviousYear);
        	// Previous-year tab: switches to the paired-series view in monthly mode and redraws
        	// from stored data, again with no network call.
        	prevYearTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Flags are set before loadChartData below, since it and setupChart branch
						// on them.
						previousYearMode = true;
						monthlyMode = true;
						// If this changes the checked button, the group's listener fires at once
						// and redraws with currentMode still at its old value; the load below then
						// redraws with "p".
						modeGroup.check(R.id.rb_Mly);
						// The monthly/quarterly choice is shown only in this view;
						// resetToCurrentYear hides it again.
						modeGroup.setVisibility(View.VISIBLE);

						// Active tab red, the other gray; resetToCurrentYear swaps them back.
						int prev_year_tab_color = Color.RED;
						int curr_year_tab_color = Color.GRAY;

						prevYearTab.setTextColor(prev_year_tab_color);
						prevYearLine.setBackgroundColor(prev_year_tab_color);
						currYearTab.setTextColor(curr_year_tab_color);
						currYearLine.setBackgroundColor(curr_year_tab_color);

						currentMode = "p";

						loadChartData(currentMode, AppConfig.employeeCode);
						setupChart();
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});

        	// Same broker test as for employeeCode above; the LOB from preferences fills the
        	// search field until LobLoadTask sets it.
        	if(PrefsHelper.getUserType(activity).equalsIgnoreCase("broker")){
        		forwardButton.setVisibility(View.GONE);
        		searchField.setText(PrefsHelper.getBrokerLob(activity));
        	}
        	// currentMode is static and may still hold "p" from an earlier instance, so each new
        	// screen starts in current-year mode.
        	currentMode = "c";
        	headerText.setTag("init"); 
        	// Starts the load chain of years, then LOBs, then performance figures; each later step
        	// is started from the previous task's onPostExecute.
        	new FinancialYearsTask(activity).execute(new String[0]);
            // Any checked button whose text is not "Monthly", case ignored, selects four quarterly
            // bars; the chart is then reloaded in whatever mode currentMode holds.
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                	RadioButton radioButton =  (RadioButton) group.findViewById(checkedId);
                    monthlyMode = radioButton.getText().toString().equalsIgnoreCase("Monthly");
                    loadChartData(currentMode, AppConfig.employeeCode);
                    setupChart();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
	public void onBackPressed() {
	    // Finishes outright; the back arrow and finishCurrentActivity both end up here.
	    finish();
    }

    /**
     * Fills the value lists from performanceHelper for the given mode and code, then turns them
     * into bar entries. In previous-year mode both target and achievement lists are refilled,
     * otherwise only achievements. monthlyMode is passed through, so the helper chooses monthly or
     * quarterly rows.
     */
    public void loadChartData(String mode, String code){
        try {
            if (previousYearMode) {

            	targetValues = new ArrayList();
                achievementValues = new ArrayList();

                // Row i becomes bar i and is labelled with monthLabels entry i, so bars match
                // their labels only when rows come back in April-first order.
                ArrayList<AchievementData> performanceCollection = performanceHelper.getChartData(mode, code, monthlyMode);

                for(int i = 0; i < performanceCollection.size(); i++){
                	targetValues.add(performanceCollection.get(i).target);
                	achievementValues.add(performanceCollection.get(i).achievement);
                }

                // Picks a color per index from target against achievement: green when achievement
                // reaches the target, otherwise yellow above 49 percent and red at or below it.
                // Example: target 200 and achievement 120 give 60, so yellow; achievement 90 gives
                // 45, so red.
                ArrayList<Integer> targetColors = new ArrayList<>();

                for (int j = 0; j < targetValues.size(); j++) {
                    int colorRed = ColorHelper.getColor(activity, R.color.colorRed);
                    int colorYellow = ColorHelper.getColor(activity, R.color.colorYellow);
                    int colorGreen = ColorHelper.getColor(activity, R.color.colorGreen);
                    int color = colorGreen;
                    // The casts need Float values; anything else throws, and the catch then skips
                    // buildChartEntries, so the previous entries stay.
                    float currentTarget = (Float) targetValues.get(j);
                    float currentAchievement = (Float) achievementValues.get(j);
                    if (currentTarget > currentAchievement) {
                        color = colorRed;
                        float performance = (currentAchievement / currentTarget) * 100;
                        if (performance > 49)
                            color = colorYellow;
                    }
                    targetColors.add(color);
                }
            }
            else{
            	// Only achievements are refilled here; targetValues keeps whatever an earlier
            	// previous-year load left in it.
            	achievementValues = new ArrayList();
            	ArrayList<AchievementData> performanceCollection = performanceHelper.getChartData(mode, code, monthlyMode);
            	for(int i = 0; i < performanceCollection.size(); i++)
                	achievementValues.add(performanceCollection.get(i).achievement);
                ArrayList<Integer> achievementColors = new ArrayList<>();
                for (int j = 0; j < achievementValues.size(); j++) {
                	int normalColor = ColorHelper.getColor(activity, R.color.colorGreen);
                    achievementColors.add(normalColor);
                }
            }
            
            // Reached only when loading succeeded, since any exception above jumps straight to the
            // catch.
            buildChartEntries();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Turns the value lists into BarEntry objects whose x index is the list position, the same
     * index as the matching label in monthLabels. It must run after loadChartData has filled the
     * lists, and branches on the same previousYearMode test.
     */
    public void buildChartEntries() {
        try {
            if (previousYearMode) {
                targetEntries = new ArrayList();
                achievementEntries = new ArrayList();
                for (int i = 0; i < targetValues.size(); i++)
                    targetEntries.add(new BarEntry((Float) targetValues.get(i), i));
                for (int j = 0; j < achievementValues.size(); j++)
                    achievementEntries.add(new BarEntry((Float)achievementValues.get(j), j));
            }
            else {
                // Only achievement entries are rebuilt; setupChart draws no target series in this
                // mode.
                achievementEntries = new ArrayList();
                for (int i = 0; i < achievementValues.size(); i++)
                    achievementEntries.add(new BarEntry((Float)achievementValues.get(i), i));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the x-axis labels for an April-to-March year: twelve month names, or four three-month
     * groups when monthlyMode is false. A tapped bar's index reads its label from this list.
     */
    public void buildMonthLabels() {
        try {
            monthLabels = new ArrayList<>();
            if(monthlyMode) {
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
            }
            else {
                // Quarter q covers positions 3q to 3q+2 of the monthly list; for example quarter 1
                // is July to September.
                monthLabels.add("April, May, June");
                monthLabels.add("July, August, September");
                monthLabels.add("October, November, December");
                monthLabels.add("January, February, March");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the custom legend: in previous-year mode two swatches, blue then green, in the same
     * order setupChart colors its first and second data sets; otherwise one green swatch for
     * achievements.
     */
    public void buildLegendData() {
        try {
            if (previousYearMode){
                legendLabels = new ArrayList();
                legendColors = new ArrayList();
                legendColors.add(ColorHelper.getColor(activity, R.color.blue));
                legendColors.add(ColorHelper.getColor(activity, R.color.colorGreen));
                // With currentMode "c" the pair is named Targets and Achievements; any other mode,
                // such as "p" from the previous-year tab, names them by year instead.
                if (currentMode.equalsIgnoreCase("c")) {
                    legendLabels.add("Targets");
                    legendLabels.add("Achievements");
                }
                else {
                    legendLabels.add("Current Year");
                    legendLabels.add("Previous Year");
                }
            }
            else {
                legendLabels = new ArrayList();
                legendColors = new ArrayList();
                legendColors.add(ColorHelper.getColor(activity, R.color.colorGreen));
                legendLabels.add("Achievements");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the chart view, builds labels and legend, wraps the current entries in data sets
     * and shows them. It reads targetEntries and achievementEntries, so buildChartEntries must
     * have run first through loadChartData; each caller here calls loadChartData just before.
     */
    public void setupChart() {
        try {
            // Looked up on each call; the same view is reconfigured and gets a fresh value
            // listener every time.
            chart = (BarChart) findViewById(R.id.selfAppraisalBarChart);
            chart.setPinchZoom(false);
            // X axis scaled to at least four times, so only a few bars fit on screen; centerViewTo
            // below picks which part is shown.
            chart.setScaleMinima(4, 1);
            AxisBase axisRight = chart.getAxisRight();
            axisRight.setEnabled(false);

            chart.setDescription("");
            
            // Built early but applied to the legend only after setData below.
            buildLegendData();
            
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(12f);
            // Slanted labels leave room for the long quarter names.
            xAxis.setLabelRotationAngle(-45);
            xAxis.setTextColor(Color.RED);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(true);

            AxisBase axisLeft = chart.getAxisLeft();
            
            axisLeft.setDrawLabels(true);
            axisLeft.setDrawAxisLine(true);
            axisLeft.setDrawGridLines(false);
 
            buildMonthLabels();
        
        	if(previousYearMode) {
	            // Targets first, achievements second; the blue-then-green legend order from
	            // buildLegendData depends on this order.
	            targetDataSet = new BarDataSet(targetEntries, "Targets");
	            targetDataSet.setColor(ColorHelper.getColor(activity, R.color.blue));
	            achievementDataSet = new BarDataSet(achievementEntries, "Achievements");
	            achievementDataSet.setColor(ColorHelper.getColor(activity, R.color.colorGreen));
        		ArrayList<BarDataSet> dataSets = new ArrayList<>();
	            dataSets.add(targetDataSet);
	            dataSets.add(achievementDataSet);
	            // Bars of a group almost touch; groups are spaced by setGroupSpace below.
	            targetDataSet.setBarSpacePercent(1);
	            achievementDataSet.setBarSpacePercent(1);
                targetDataSet.setHighlightEnabled(false);
                achievementDataSet.setHighlightEnabled(false);
	            // Labels and data sets share x indexes, so entry i sits under monthLabels entry i.
	            chartData = new BarData(monthLabels, dataSets);
	        }
        	else {
	            achievementDataSet = new BarDataSet(achievementEntries, "Achievements");
	            achievementDataSet.setColor(ColorHelper.getColor(activity, R.color.colorGreen));
        		ArrayList<BarDataSet> dataSets = new ArrayList<>();
	            dataSets.add(achievementDataSet);
	            chartData = new BarData(monthLabels, dataSets);
	        }

            chartData.setGroupSpace(20f);

            chart.setData(chartData);
            
            chart.invalidate();
            
            Legend legend = chart.getLegend();
            
            
            // Custom entries replace the data set names in the legend, which is how the
            // previous-year legend can read Current Year and Previous Year while the sets are
            // named Targets and Achievements.
            legend.setCustom(legendColors, legendLabels);

            legend.setXEntrySpace(15);
            legend.setFormSize(10f);

            legend.setForm(Legend.LegendForm.SQUARE);
            

            // Bars grow upward over 3000 ms.
            chart.animateY(3000);
            // Calendar.MONTH counts from January; the groups start at April.
            int month = (Calendar.getInstance().get(Calendar.MONTH) + 9) % 12;
            // Example: in May, MONTH is 4, so (4 + 9) % 12 = 1, the May position; quarterly, 1 / 3
            // = 0, the April-to-June group. In February, MONTH 1 gives 10, and quarter 10 / 3 = 3,
            // January to March.
            chart.centerViewTo(monthlyMode ? month : month / 3, 0, YAxis.AxisDependency.LEFT);
            
            // Replaces any listener set by an earlier setupChart call.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
				@Override
				public void onValueSelected(Entry entry, int index1, Highlight highlight) {
					// The x index maps to monthLabels, so the details screen gets the month or
					// quarter name exactly as shown on the axis.
					int entryIndex = entry.getXIndex();
					Intent intent = new Intent(activity, SelfAppraisalDetailsListActivity.class);
					intent.putExtra("type", reportType);
					intent.putExtra("month", monthLabels.get(entryIndex));
					// The header text carries the chosen year once one has been picked.
					intent.putExtra("PERFORMANCE_GRAPH", headerText.getText().toString());
					intent.putExtra("customer_code", AppConfig.employeeCode);
    				// Tab names come from the first financial year loaded by FinancialYearsTask.
    				intent.putExtra("tab_1_name", currYearTab.getText().toString());
    				intent.putExtra("tab_2_name", prevYearTab.getText().toString());
					startActivity(intent);
                    SelfAppraisalLandingActivity.this.chart.invalidate();
				}
				@Override
				public void onNothingSelected() {
                    SelfAppraisalLandingActivity.this.chart.invalidate();
				}
			});
            
        } catch (Exception exception) {
        	exception.printStackTrace();
        }
    }

    @Override
	public void onResume() {
	    super.onResume();
	    // Null until setupChart has run once; after that, returning to the screen redraws the
	    // chart.
	    if(chart != null)
	    	chart.invalidate();
    }

	/**
	 * Same effect as the back arrow.
	 */
	public void finishCurrentActivity(View view){
		onBackPressed();
	}
    
    /**
     * Opens the year picker, or shows a toast while no years are loaded, as when
     * fetchFinancialYears failed or returned none. The view is not read, so the internal calls
     * pass null.
     */
    public void show_Financial_List(View view){
    	try{
    		if(financialYears.size() > 0){
        		showFinancialYearDialog();    		
    		}
    		else{
    			Toast.makeText(activity, "Try later", Toast.LENGTH_SHORT).show();
    		}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * Shows a full-screen, searchable list of financialYears. Picking one sets financialYear and
     * the header, then fetches that year's figures for the LOB in the search field.
     */
    public void showFinancialYearDialog() {
        try {
            final Dialog dialog = new Dialog(activity,
                    android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setContentView(R.layout.select_with_search);
            dialog.setCancelable(true);
            
            // setStatusBarColor needs API 21; this test lets only levels above LOLLIPOP through.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(SelfAppraisalLandingActivity.this.getResources().getColor(R.color.colorRed_StatusBar));
            }


            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            back.setOnClickListener(new DismissDialogClickListener(dialog));

            TextView tvDestHeading = (TextView) dialog.findViewById(R.id.tvDestHeading);
            tvDestHeading.setText("Please select a financial year");
            
            final ListView listView = (ListView) dialog.findViewById(R.id.list);
            final FinancialYearAdapter adapter = new FinancialYearAdapter(activity, financialYears);
            listView.setAdapter(adapter);

            EditText editText = (EditText) dialog.findViewById(R.id.autoCompleteTextView1);
            // Text typed in the dialog's box is sent to the adapter's filter.
            editText.addTextChangedListener(new FilterTextWatcher(adapter));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Keeps the keyboard, opened by the search box, from staying up after the
                	// dialog closes.
                	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                	// Read from the adapter's items, the list the tapped row came from, rather
                	// than from financialYears.
                	financialYear = adapter.items.get(position).value;
                	headerText.setText("Performance " + financialYear);
                    // The search field's text is sent as the LOB code; fetchLobs fills code and
                    // name from the same string, so either one set there works alike.
                    if(NetworkUtils.isConnected(activity))
                    	new PerformanceUpdateTask(activity, searchField.getText().toString()).execute(new String[0]);
                    else
                    	Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                    // Dismissed whether or not the update started.
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

	/**
	 * LOB chooser driven by a view's tag. With LOBs loaded, tag "init" takes the first one
	 * directly and any other tag opens a picker. With none loaded, LobLoadTask fetches them and,
	 * for a tag other than "init", calls back here with searchField.
	 */
	public void select_LOB(View view){
		if(lobItems.size() > 0){
			final ArrayList items = lobItems;
			// The view must carry a tag; this read sits outside the try below.
			String flag = view.getTag().toString();
			try {
				// matches() takes a regular expression, but "init" has no special characters, so
				// this is an exact comparison.
				if(flag.matches("init")){
					if(NetworkUtils.isConnected(activity)){
						searchField.setText(((LobItem)items.get(0)).name);
						// Without a year no figures can be asked for, so the year picker opens
						// instead; its choice then starts the update.
						if(!financialYear.matches("")){
							new PerformanceUpdateTask(activity, ((LobItem)items.get(0)).code).execute(new String[0]);
						}
						else{
            		        show_Financial_List(null);
						}
					}
					else{
						Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					final Dialog dialog = new Dialog(activity);
					dialog.setContentView(R.layout.dialog_list_view);
					TextView head = (TextView) dialog.findViewById(R.id.tv_dialog_header);
					head.setText("Select a LOB");
					ListView listView = (ListView) dialog.findViewById(R.id.listview);
					LobAdapter adapter = new LobAdapter(activity, items);
					listView.setAdapter(adapter);
					// Each tap sets the search text and fetches that LOB's figures for the current
					// financialYear.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View v,int pos, long arg3) {
							searchField.setText(((LobItem)items.get(pos)).name);
							if(NetworkUtils.isConnected(activity))
								new PerformanceUpdateTask(activity, ((LobItem)items.get(pos)).code).execute(new String[0]);
							else
								Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
					dialog.show();
					dialog.setCancelable(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
            // Passes this view's tag on, so LobLoadTask can repeat the choice between auto-pick
            // and picker once the list arrives.
            if(NetworkUtils.isConnected(activity))
            	new LobLoadTask(activity).execute(new String[] { view.getTag().toString() });
            else
            	Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Clears the search text, redraws the current-year chart from stored data, then reopens LOB
	 * choice. The "reset" tag must be set before select_LOB reads it, so that the picker opens
	 * instead of the first LOB being taken.
	 */
	public void clear_filter_reset(View view){
		searchField.setText("");
        resetToCurrentYear();
		searchField.setTag("reset");
		select_LOB(searchField);
	}  
    
    /**
     * Fetches one LOB's performance for financialYear in the background, saves it through
     * performanceHelper, then redraws the current-year chart from the saved rows.
     */
    public final class PerformanceUpdateTask extends AsyncTask<String, String, String>{
    	
    	public Activity context;
    	/**
    	 * Sent as the_lob; callers pass either the search field's text or a LobItem's code.
    	 */
    	public String lobCode;
    	
    	/**
    	 * Rows parsed from the latest response; cleared at the start of each parse.
    	 */
    	public ArrayList<MonthlyPerformance> monthlyEntries = new ArrayList<MonthlyPerformance>();
    	
    	public PerformanceUpdateTask(Activity context, String lobCode) {
			this.context = context;
			this.lobCode = lobCode;
        }
    	
    	@Override
    	public String doInBackground(String... params) {
    		return fetchPerformance();
    	}
    	
    	@Override
    	public void onPreExecute() {
    		super.onPreExecute();
    		SelfAppraisalLandingActivity.this.progressDialog.setMessage("Updating...");
    		SelfAppraisalLandingActivity.this.progressDialog.setCancelable(false);
    		SelfAppraisalLandingActivity.this.progressDialog.show();
    	}
    	
    	@Override
    	public void onPostExecute(String result) {
    		super.onPostExecute(result);
    		try{
    			// Only the exact "Network Failure" string counts as failure; an empty result from
    			// the offline check or a reply whose status is not "yes" still redraws from stored
    			// data.
    			if(result.equalsIgnoreCase("Network Failure"))
    				Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
    			else
                    resetToCurrentYear();
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
    		finally{
    			// In finally, so the dialog closes whatever the result.
    			SelfAppraisalLandingActivity.this.progressDialog.dismiss();
    		}
    	}
    	
        /**
         * Fetches the monthly performance data for the selected LOB and year
         * and stores it through the performance helper.
         */
        public String fetchPerformance(){
            // Returned unchanged when offline, which onPostExecute does not treat as a failure.
            String result = "";
            try {
                if(!NetworkUtils.isConnected(context))
                    return result;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            try {
                String serviceUrl = AppConfig.performanceUrl;
                // 2 is only the starting capacity; the list grows to hold the three parameters.
                ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
                nvps.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                nvps.add(new BasicNameValuePair("the_lob", lobCode));
                nvps.add(new BasicNameValuePair("the_year", financialYear));
                // An exception from the post, from the outer JSON parse or from the save in the
                // finally below is caught at the bottom and returned as "Network Failure".
                result = NetworkUtils.postData(context, serviceUrl, nvps);
                JSONObject jsonResponse = new JSONObject(result);
                // optString gives "" when process_status is missing, so such a reply returns the
                // raw body and nothing is saved.
                if (!jsonResponse.optString("process_status").equalsIgnoreCase("yes"))
                    return result;
                try {
                    // Cleared before parsing, so the saved list holds only this response's rows.
                    monthlyEntries.clear();
                    MonthlyPerformance monthlyPerf;
                    // Each array item is checked for month keys in April-to-March order and yields
                    // at most one row, for the first month found. Example: an item holding both
                    // may_target and jun_target gives only the May row. Months are stored as
                    // two-digit calendar numbers, "04" for April through "03" for March.
                    JSONArray dataArray = new JSONArray(jsonResponse.getString("curr_year_data"));
                    for(int i = 0 ; i < dataArray.length() ; i++){
                        JSONObject item = dataArray.getJSONObject(i);
                        if(item.has("apr_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("04");
                            monthlyPerf.setTarget(item.optString("apr_target"));
                            monthlyPerf.setAchievement(item.optString("apr_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("may_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("05");
                            monthlyPerf.setTarget(item.optString("may_target"));
                            monthlyPerf.setAchievement(item.optString("may_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jun_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("06");
                            monthlyPerf.setTarget(item.optString("jun_target"));
                            monthlyPerf.setAchievement(item.optString("jun_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jul_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("07");
                            monthlyPerf.setTarget(item.optString("jul_target"));
                            monthlyPerf.setAchievement(item.optString("jul_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("aug_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("08");
                            monthlyPerf.setTarget(item.optString("aug_target"));
                            monthlyPerf.setAchievement(item.optString("aug_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("sep_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("09");
                            monthlyPerf.setTarget(item.optString("sep_target"));
                            monthlyPerf.setAchievement(item.optString("sep_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("oct_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("10");
                            monthlyPerf.setTarget(item.optString("oct_target"));
                            monthlyPerf.setAchievement(item.optString("oct_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("nov_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("11");
                            monthlyPerf.setTarget(item.optString("nov_target"));
                            monthlyPerf.setAchievement(item.optString("nov_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("dec_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("12");
                            monthlyPerf.setTarget(item.optString("dec_target"));
                            monthlyPerf.setAchievement(item.optString("dec_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jan_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("01");
                            monthlyPerf.setTarget(item.optString("jan_target"));
                            monthlyPerf.setAchievement(item.optString("jan_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("feb_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("02");
                            monthlyPerf.setTarget(item.optString("feb_target"));
                            monthlyPerf.setAchievement(item.optString("feb_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("mar_target")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("03");
                            monthlyPerf.setTarget(item.optString("mar_target"));
                            monthlyPerf.setAchievement(item.optString("mar_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                    }
                    // A second pass adds separate rows with current and previous achievements for
                    // the same months, so one month can appear twice: once with target and
                    // achievement, once with current and previous values.
                    dataArray = new JSONArray(jsonResponse.getString("curr_prev_year_achievement_data"));
                    for(int i = 0 ; i < dataArray.length() ; i++){
                        JSONObject item = dataArray.getJSONObject(i);
                        if(item.has("apr_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("04");
                            monthlyPerf.setCurrentAchievement(item.optString("apr_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("apr_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("may_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("05");
                            monthlyPerf.setCurrentAchievement(item.optString("may_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("may_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jun_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("06");
                            monthlyPerf.setCurrentAchievement(item.optString("jun_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("jun_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jul_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("07");
                            monthlyPerf.setCurrentAchievement(item.optString("jul_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("jul_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("aug_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("08");
                            monthlyPerf.setCurrentAchievement(item.optString("aug_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("aug_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("sep_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("09");
                            monthlyPerf.setCurrentAchievement(item.optString("sep_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("sep_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("oct_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("10");
                            monthlyPerf.setCurrentAchievement(item.optString("oct_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("oct_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("nov_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("11");
                            monthlyPerf.setCurrentAchievement(item.optString("nov_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("nov_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("dec_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("12");
                            monthlyPerf.setCurrentAchievement(item.optString("dec_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("dec_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("jan_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("01");
                            monthlyPerf.setCurrentAchievement(item.optString("jan_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("jan_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("feb_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("02");
                            monthlyPerf.setCurrentAchievement(item.optString("feb_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("feb_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                        else if(item.has("mar_curr_achievement")){
                            monthlyPerf = new MonthlyPerformance();
                            monthlyPerf.setMonth("03");
                            monthlyPerf.setCurrentAchievement(item.optString("mar_curr_achievement"));
                            monthlyPerf.setPreviousAchievement(item.optString("mar_prev_achievement"));
                            monthlyEntries.add(monthlyPerf);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // In finally, so rows parsed before a failure midway are still saved, and an
                    // empty list is saved when parsing failed at the first step.
                    performanceHelper.saveMonthlyPerformance(monthlyEntries);
                }
                // Returns the raw body; onPostExecute only compares it with "Network Failure".
                return result;
            }
            catch (Exception ex) {
                return "Network Failure";
            }
        }
    }

    /**
     * Fetches the LOB list, then either auto-picks the first LOB and starts PerformanceUpdateTask,
     * or hands back to select_LOB to open the picker, depending on the tag passed in.
     */
    public final class LobLoadTask extends AsyncTask<String, String, String>{
    	
    	public Activity context;
    	/** The tag of the view that asked for the list: "init" picks the first LOB. */
    	public String flag = "init";

        public LobLoadTask(Activity context) {
			this.context = context;
        }
    	
    	@Override
    	public String doInBackground(String... params) {
    		return fetchLobs(params);
    	}
    	
    	@Override
    	public void onPreExecute() {
    		super.onPreExecute();
    		SelfAppraisalLandingActivity.this.progressDialog.setMessage("Please wait..");
    		SelfAppraisalLandingActivity.this.progressDialog.setCancelable(false);
    		SelfAppraisalLandingActivity.this.progressDialog.show();
    	}
    	
    	@Override
    	public void onPostExecute(String result) {
    		super.onPostExecute(result);
    		// Closed first, as the update started below shows the same dialog again.
    		SelfAppraisalLandingActivity.this.progressDialog.dismiss();
    		try{
    			if(result.equalsIgnoreCase("Network Failure"))
    				Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
    			else if(!flag.matches("init") && lobItems.size() > 0)
    				// Any other tag, as after a clear-filter reset, opens the picker.
    				select_LOB(searchField);
    			else{
    				// Throws on an empty list, which happens when the status was not "yes" or the
    				// array was empty. The catch leaves the screen unchanged.
    				searchField.setText(((LobItem)lobItems.get(0)).code);
    				// Without a year no update can run, so the year picker opens and its choice
    				// starts the update.
    				if(financialYear.matches("")){
    					show_Financial_List(null);
    				}
    				else{
    					headerText.setText("Performance " + financialYear);
        	            // The search field was just set to the first LOB's code, so its text is
        	            // the code sent.
        	            if(NetworkUtils.isConnected(context))
        	            	new PerformanceUpdateTask(context, searchField.getText().toString()).execute(new String[0]);
        	            else
        	            	Toast.makeText(context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
    				}
    			}
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
    	}
    	
        /**
         * We try to get lob list
         */
        public String fetchLobs(String[] params) {
            String result = "";
            try {
                // When offline nothing is fetched, result stays "" and flag keeps its default
                // "init", so onPostExecute takes the auto-pick path.
                if (NetworkUtils.isConnected(context)) {
                    try {
                    	// Read only once connected; params[0] is the tag of the view that asked
                    	// for the list.
                    	flag = params[0];
                        String serviceUrl = AppConfig.lobUrl;
                        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
                        nvps.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(context, serviceUrl, nvps);
                        JSONObject jsonResponse = new JSONObject(result);
                        // Only a "yes" status replaces the list; any other reply leaves the
                        // previous lobItems in place and returns the raw body.
                        if (jsonResponse.has("process_status") && jsonResponse.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                            	lobItems.clear();
                      	        final JSONArray dataArray = new JSONArray(jsonResponse.getString("lob_data"));
                      	        for (int i = 0 ; i < dataArray.length() ; i++) {
                      		        LobItem item = new LobItem();
                      		        // lob_data is an array of plain strings; each string serves as
                      		        // both code and name.
                      		        item.code = dataArray.getString(i);
                      		        item.name = dataArray.getString(i);
                      		        // Empty strings are skipped, so list positions can differ from
                      		        // array positions.
                      		        if(!dataArray.getString(i).isEmpty())
                      		        	lobItems.add(item);
                      	        }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        // Covers the post and the outer JSON parse; errors while reading lob_data
                        // are only logged.
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Returns to the current-year view: single achievements series, monthly bars, mode choice
     * hidden, current tab highlighted, then a redraw from stored data. Called by the current-year
     * tab, the reset button and after each year or performance fetch.
     */
    public void resetToCurrentYear(){
        try {
            // Flags first, since loadChartData and setupChart branch on them.
            previousYearMode = false;
            monthlyMode = true;
            // monthlyMode is reset without checking a radio button; the previous-year tab checks
            // Monthly again when it shows the group.
            modeGroup.setVisibility(View.GONE);

            int prev_year_tab_color = Color.GRAY;
            int curr_year_tab_color = Color.RED;

            prevYearTab.setTextColor(prev_year_tab_color);
            prevYearLine.setBackgroundColor(prev_year_tab_color);
            currYearTab.setTextColor(curr_year_tab_color);
            currYearLine.setBackgroundColor(curr_year_tab_color);

            currentMode = "c";

            loadChartData(currentMode, AppConfig.employeeCode);
            setupChart();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Loads the financial years, names the tabs after the first one, makes it the default year,
     * then starts LobLoadTask with tag "init". The LOB load starts even when this fetch failed.
     */
    public final class FinancialYearsTask extends AsyncTask<String, String, String>{
    	
    	public Activity context;

    	public FinancialYearsTask(Activity context) {
			this.context = context;
        }
    	
    	@Override
    	public String doInBackground(String... params) {
    		return fetchFinancialYears();
    	}
    	
    	@Override
    	public void onPreExecute() {
    		super.onPreExecute();
    		SelfAppraisalLandingActivity.this.progressDialog.setMessage("Loading..");
    		SelfAppraisalLandingActivity.this.progressDialog.setCancelable(false);
    		SelfAppraisalLandingActivity.this.progressDialog.show();
    	}
    	
    	@Override
    	public void onPostExecute(String result) {
    		super.onPostExecute(result);
    		try{

                // Throws on an empty list, skipping the tab labels and the redraw; the finally
                // block still runs.
                currYearTab.setText(financialYears.get(0).tabOneName);
    			// Both tabs are tagged with the first year's value.
    			currYearTab.setTag(financialYears.get(0).value);
    			prevYearTab.setText(financialYears.get(0).tabTwoName);
    			prevYearTab.setTag(financialYears.get(0).value);

                resetToCurrentYear();
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
    		finally{
    			SelfAppraisalLandingActivity.this.progressDialog.dismiss();
    			// the list stays empty when loading failed
    			if(!financialYears.isEmpty())
        			financialYear = financialYears.get(0).value;
    			// Sets the tag read on the next line, so LobLoadTask auto-picks the first LOB.
    			headerText.setTag("init"); 
            	// Starts after the dialog is dismissed above; LobLoadTask shows it again.
            	new LobLoadTask(context).execute(new String[] {headerText.getTag().toString()});
    		}
    	}
    	
        /**
         * We try to get the latest financial years
         */
        public String fetchFinancialYears() {
            String result = "";
            try {
                if (NetworkUtils.isConnected(context)) {
                    try {
                    	// Cleared only when connected and before the post, so a failed post or a
                    	// reply whose status is not "yes" leaves it empty, while an offline start
                    	// leaves it as it was.
                    	financialYears.clear();
                        String serviceUrl = AppConfig.financialYearUrl;
                        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
                        nvps.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(context, serviceUrl, nvps);
                        JSONObject jsonResponse = new JSONObject(result);
                        if (jsonResponse.has("process_status") && jsonResponse.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                            	JSONArray dataArray = new JSONArray(jsonResponse.getString("fy_data"));
          							for (int i = 0 ; i < dataArray.length() ; i++) {
          								JSONObject json = dataArray.getJSONObject(i);

                                        FinancialYear year = new FinancialYear();

          								// The keys "tab 1" and "tab 2" contain spaces; optString
          								// gives "" for any missing key.
          								year.value = json.optString("value");
                                        year.tabOneName = json.optString("tab 1");
                                        year.tabTwoName = json.optString("tab 2");

          								financialYears.add(year);
          							}

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        // onPostExecute does not compare the result; an empty list is what stops
                        // it from setting the tabs.
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

}
