/*
 * Fetches the next Cn/Dn page for TrackCnDnActivity, passing the current type, dates and page
 * number to fetchPage as a "more" load.
 */
package app.performance;

import config.AppConfig;

import data.LobItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.prirenia.starcement.aaa.TrackCnDnActivity;

import util.DialogHelper;

/**
 * Drops the loading row and asks for the next page with the filters on screen; does nothing once
 * a reload has put another list on screen.
 */
public class LoadMoreRunnable implements Runnable {
    public final TrackCnDnActivity activity;
    public final ArrayList<LobItem> items;

    public LoadMoreRunnable(TrackCnDnActivity activity) {
        this.activity = activity;
        // The list at build time; run compares it by reference, so a reload that swaps in a new
        // list stops this one.
        this.items = activity.items;
    }

    @Override
    public void run() {
        if (activity.items != items) return;
        // The last item is the null loading row, dropped before the fetch. With ten entries plus
        // the loader, size 11 becomes 10 and index 10 is reported removed.
        activity.items.remove(activity.items.size() - 1);
        activity.adapter.notifyItemRemoved(activity.items.size());
        HashMap<String, String> params = new HashMap<>();
        params.put("emp_code", AppConfig.employeeCode);
        params.put("cndn_type", activity.cndnType);
        // DialogHelper turns the dates into the form the server takes.
        params.put("from_date", DialogHelper.toServerDate(activity.fromDate));
        params.put("to_date", DialogHelper.toServerDate(activity.toDate));
        params.put("page_no", "" + activity.pageNo);
        activity.fetchPage("more", params);
    }
}
