/*
 * Reacts to the monthly or quarterly radio group by setting fiscalYear, then rebuilding the bars
 * and the chart.
 */
package app.performance;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import config.AppConfig;

/** Switches the chart between monthly and quarterly bars. */
public class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final PerformanceFragment fragment;

    public ModeCheckListener(PerformanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = group.findViewById(checkedId);
        // fiscalYear is true only when the checked button's text is "Monthly", in any case; any
        // other text makes it false.
        fragment.fiscalYear = button.getText().toString().equalsIgnoreCase("Monthly");
        // Uses the static currentMode and the shared employee code.
        fragment.loadBars(PerformanceFragment.currentMode, AppConfig.employeeCode);
        fragment.setupChart();
    }
}
