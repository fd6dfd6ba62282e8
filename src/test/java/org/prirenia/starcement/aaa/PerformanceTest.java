/*
 * Drives the performance screens end to end against the server that ServerTest starts. Each screen
 * test logs in through the menu helpers and waits on the main looper for the chart to fill. It
 * then reads the BarData that the screen handed to BarChart, and it taps bar groups to open the
 * details screen. One test calls PerformanceDataHelper directly to pin down the April-to-March
 * month order and the quarterly sums. The last test checks that a refused or failed fetch leaves
 * the stored figures unchanged.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.performance.PerformanceFragment;
import app.performance.ValueGraphFragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import config.AppConfig;

import database.PerformanceDataHelper;

import java.util.ArrayList;

import model.MonthlyPerformance;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PerformanceTest extends ServerTest {
    /**
     * Copies the y values in entry order, so values(set)[i] is the i-th entry; that is the i-th x
     * label only while the set holds one entry per label, in order.
     */
    private static float[] values(BarDataSet set) {
        float[] values = new float[set.entries.size()];
        for (int i = 0; i < values.length; i++) values[i] = set.entries.get(i).getVal();
        return values;
    }

    /** Taps the chart in the middle of bar group index. */
    private static void tap(BarChart chart, int index) {
        // Aims at the centre of group index when the width is split evenly across the x labels:
        // with 1200 px and 12 labels, index 3 gives (3 + 0.5) * 1200 / 12 = 350, and BarChart
        // divides 350 by 100 to get group 3 back.
        float x = (index + 0.5f) * chart.getWidth() / chart.getData().xVals.size();
        // Only an ACTION_UP is sent, since BarChart returns early on every other action; it never
        // reads the y of 10.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void selfAppraisalChartsTheFirstLobThenThePreviousYearAndOpensDetails() {
        SelfAppraisalLandingActivity screen = open("E1001", SelfAppraisalLandingActivity.class);
        // A first bar of 110 marks the server reply as charted; the null checks come first so the
        // condition cannot throw while the screen is still loading.
        waitFor(() -> screen.chart != null && screen.chart.getData() != null && values(screen.chart.getData().dataSets.get(0))[0] == 110f);
        assertEquals("FY 2026-27", screen.currYearTab.getText().toString());
        assertEquals("OPC", screen.searchField.getText().toString());
        BarData data = screen.chart.getData();
        assertEquals(1, data.dataSets.size());
        assertEquals(110f, values(data.dataSets.get(0))[0], 0);
        assertEquals(90f, values(data.dataSets.get(0))[5], 0);
        assertEquals(screen.getColor(R.color.colorGreen), data.dataSets.get(0).color);

        // The tab switch and the mode change below are asserted with no waitFor, so both must
        // rebuild the chart from figures the screen already holds.
        screen.prevYearTab.performClick();
        assertEquals(View.VISIBLE, screen.modeGroup.getVisibility());
        data = screen.chart.getData();
        assertEquals(2, data.dataSets.size());
        assertEquals(60f, values(data.dataSets.get(0))[1], 0);
        assertEquals(95f, values(data.dataSets.get(1))[1], 0);
        screen.modeGroup.check(R.id.rb_Qly);
        data = screen.chart.getData();
        assertEquals(4, data.xVals.size());
        // Quarter 0 sums the first three monthly bars of each series: 110 + 60 + 40, and 80 + 95 +
        // 100.
        assertEquals(110f + 60f + 40f, values(data.dataSets.get(0))[0], 0);
        assertEquals(80f + 95f + 100f, values(data.dataSets.get(1))[0], 0);

        // Group 1 is the second quarter; since the year starts in April, it covers July to
        // September, which the details screen receives joined in one month extra.
        tap(screen.chart, 1);
        SelfAppraisalDetailsListActivity details = next(screen, SelfAppraisalDetailsListActivity.class);
        assertEquals("July, August, September", details.getIntent().getStringExtra("month"));
        waitFor(() -> details.detailsList.getAdapter() != null);
        assertEquals("OPC: 365.00 of 420.00", details.detailsList.getAdapter().getItem(0));
        assertEquals("PPC: 150.00 of 180.00", details.detailsList.getAdapter().getItem(1));
    }

    @Test
    public void pickingALobOrASearchedYearReloadsTheChart() {
        SelfAppraisalLandingActivity screen = open("E1001", SelfAppraisalLandingActivity.class);
        waitFor(() -> screen.chart != null && screen.chart.getData() != null && values(screen.chart.getData().dataSets.get(0))[0] == 110f);
        // Called directly with a null view to open the lob picker; item 1 charts a lob whose first
        // bar is 55.
        screen.clear_filter_reset(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        waitFor(() -> values(screen.chart.getData().dataSets.get(0))[0] == 55f);

        screen.show_Financial_List(null);
        Dialog years = ShadowDialog.getLatestDialog();
        ListView list = years.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        ((android.widget.EditText) years.findViewById(R.id.autoCompleteTextView1)).setText("2025");
        // The typed text filters the year list and the filtered result arrives through the looper,
        // so the count of 1 is waited for rather than asserted.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The header changes at once on the pick, while the chart waits for its reload, which is
        // seen to land when the first bar reads 0.
        assertEquals("Performance 2025", screen.headerText.getText().toString());
        waitFor(() -> values(screen.chart.getData().dataSets.get(0))[0] == 0f);
    }

    @Test
    public void newPerformanceHasATabPerYearAndThePickedLobIsCharted() {
        NewPerformanceActivity screen = open("E1001", NewPerformanceActivity.class);
        waitFor(() -> screen.viewPager.getAdapter().getCount() == 2 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        assertEquals("2025", screen.viewPager.getAdapter().getPageTitle(1));
        // Page 0 is taken as the performance chart and page 1 as the value graph for the year
        // shown in page 1's title.
        ArrayList<Fragment> pages = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        PerformanceFragment performance = (PerformanceFragment) pages.get(0);
        ValueGraphFragment values = (ValueGraphFragment) pages.get(1);
        assertEquals("2025", values.getArguments().getString("value"));
        waitFor(() -> values.chart.getData() != null);
        assertEquals(12, values.chart.getData().xVals.size());
        assertEquals(80f, values(values.chart.getData().dataSets.get(0))[0], 0);

        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Picking item 1 fills the performance chart with two series; the wait keys on series 1,
        // and series 0 is then checked at 50.
        waitFor(() -> performance.chart.getData() != null && values(performance.chart.getData().dataSets.get(1))[0] == 55f);
        assertEquals(50f, values(performance.chart.getData().dataSets.get(0))[0], 0);
        Legend legend = performance.chart.getLegend();
        // Labels are looked up by each series' color, so the two series need different colors or
        // both lookups hit the first match.
        assertEquals("Targets", legend.labels.get(legend.colors.indexOf(performance.chart.getData().dataSets.get(0).color)));
        assertEquals("Achievements", legend.labels.get(legend.colors.indexOf(performance.chart.getData().dataSets.get(1).color)));
        // Counting from April, group 3 is July.
        tap(performance.chart, 3);
        assertEquals("July", next(screen, SelfAppraisalDetailsListActivity.class).getIntent().getStringExtra("month"));
    }

    @Test
    public void chartDataRunsAprilToMarchMonthlyOrByQuarterInBothModes() {
        AppConfig.employeeCode = "T1";
        PerformanceDataHelper helper = new PerformanceDataHelper(org.robolectric.RuntimeEnvironment.getApplication());
        ArrayList<MonthlyPerformance> rows = new ArrayList<>();
        // Months are out of order and skip February and July to December, so both the April-first
        // order and the zero-filled gaps must come from the helper.
        String[] months = {"03", "04", "05", "06", "01"};
        for (int i = 0; i < months.length; i++) {
            MonthlyPerformance figures = new MonthlyPerformance();
            figures.setMonth(months[i]);
            // Row i carries target 10(i+1) and achievement i+1, and a second row for the same
            // month carries current achievement 100(i+1) and previous achievement 7.
            figures.setTarget("" + (10 * (i + 1)));
            figures.setAchievement("" + (i + 1));
            MonthlyPerformance years = new MonthlyPerformance();
            years.setMonth(months[i]);
            years.setCurrentAchievement("" + (100 * (i + 1)));
            years.setPreviousAchievement("7");
            rows.add(figures);
            rows.add(years);
        }
        helper.saveMonthlyPerformance(rows);
        // Mode c, monthly: 12 entries from April, so entry 0 is month 04 with target 20, and entry
        // 11 is month 03 with target 10 and achievement 1.
        assertEquals(12, helper.getChartData("c", "T1", true).size());
        assertEquals(20f, helper.getChartData("c", "T1", true).get(0).target, 0);
        assertEquals(10f, helper.getChartData("c", "T1", true).get(11).target, 0);
        assertEquals(1f, helper.getChartData("c", "T1", true).get(11).achievement, 0);
        // Mode p, by quarter, charts current achievement as target and previous achievement as
        // achievement: quarter 0 is 200 + 300 + 400, and 7 * 3 = 21.
        assertEquals(4, helper.getChartData("p", "T1", false).size());
        assertEquals(200f + 300f + 400f, helper.getChartData("p", "T1", false).get(0).target, 0);
        assertEquals(21f, helper.getChartData("p", "T1", false).get(0).achievement, 0);
        // Quarter 3 runs January to March: 500 from month 01 plus 100 from month 03, with the
        // missing February adding nothing.
        assertEquals(500f + 100f, helper.getChartData("p", "T1", false).get(3).target, 0);
        // Quarter 1, July to September, has no rows and sums to 0.
        assertEquals(0f, helper.getChartData("c", "T1", false).get(1).target, 0);
    }

    @Test
    public void aRefusedReplyLeavesStoredFiguresAloneAndAFailureShowsTheConnectionToast() {
        NewPerformanceActivity screen = open("E1001", NewPerformanceActivity.class);
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() > 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        PerformanceFragment performance = (PerformanceFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        waitFor(() -> performance.chart.getData() != null && values(performance.chart.getData().dataSets.get(1))[0] == 110f);

        // A code the server refuses; the task must end without touching the rows stored for E1001.
        AppConfig.employeeCode = "X999";
        performance.new FetchPerformanceTask(screen, "OPC").execute();
        // The latest dialog closing is taken as the end of the task.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Restored before the second fetch, so that fetch fails only because the server is
        // stopped.
        AppConfig.employeeCode = "E1001";
        assertEquals(110f, performance.repository.getChartData("c", "E1001", true).get(0).achievement, 0);

        // stopServer still runs after this test and calls stop a second time.
        server.stop();
        performance.new FetchPerformanceTask(screen, "OPC").execute();
        waitFor(() -> "You need to have an active internet connection to use this feature.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(110f, performance.repository.getChartData("c", "E1001", true).get(0).achievement, 0);

    }
}
