/*
 * Builds a bar chart as the fragment's whole view and starts a request for the year given in the
 * "year" argument. The chart is returned empty at once. When the reply comes, each month becomes
 * one bar with its name on the axis, and the chart is redrawn.
 */
package app.performance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.prirenia.century_care.R;

import java.util.ArrayList;
import java.util.Collections;

import util.PostTask;

/** Bars of the monthly values the server gives for this tab's year. */
public class ValueGraphFragment extends Fragment {
    public BarChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made in code, so no layout is inflated; this chart is the view returned.
        chart = new BarChart(getActivity());
        new PostTask(getActivity(), AppConfig.valueGraphUrl, "emp_code", AppConfig.employeeCode,
                "the_year", getArguments().getString("year")) {
            @Override
            public void onReply(JSONObject reply, boolean ok) throws Exception {
                // A failed reply gives no months, so the chart is set with empty data.
                JSONArray months = ok ? reply.getJSONArray("value_data") : new JSONArray();
                ArrayList<String> labels = new ArrayList<>();
                ArrayList<BarEntry> values = new ArrayList<>();
                for (int i = 0; i < months.length(); i++) {
                    labels.add(months.getJSONObject(i).optString("month"));
                    // A bar's x position is its index, and a missing or non-numeric value draws as
                    // 0. For [{"month":"Apr","value":12.5}] the chart gets label "Apr" and a bar
                    // of 12.5 at 0.
                    values.add(new BarEntry((float) months.getJSONObject(i).optDouble("value", 0), i));
                }
                BarDataSet set = new BarDataSet(values, "Value");
                set.setColor(ContextCompat.getColor(activity, R.color.blue));
                // Makes a one-entry legend from the set's colour and its "Value" label.
                chart.getLegend().setCustom(Collections.singletonList(set.color), Collections.singletonList(set.label));
                chart.setData(new BarData(labels, Collections.singletonList(set)));
                // Needed because the data arrives after the chart was first drawn.
                chart.invalidate();
            }
        }.execute();
        return chart;
    }
}
