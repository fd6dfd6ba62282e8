package app.performance;

import config.AppConfig;

import java.util.HashMap;

import org.prirenia.starcement.aaa.TrackCnDnActivity;

import util.DialogHelper;

/** Drops the loading row and asks for the next page with the filters on screen. */
public class LoadMoreRunnable implements Runnable {
    public final TrackCnDnActivity activity;

    public LoadMoreRunnable(TrackCnDnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.items.remove(activity.items.size() - 1);
        activity.adapter.notifyItemRemoved(activity.items.size());
        HashMap<String, String> params = new HashMap<>();
        params.put("emp_code", AppConfig.employeeCode);
        params.put("cndn_type", activity.cndnType);
        params.put("from_date", DialogHelper.toServerDate(activity.fromDate));
        params.put("to_date", DialogHelper.toServerDate(activity.toDate));
        params.put("page_no", "" + activity.pageNo);
        activity.fetchPage("more", params);
    }
}
