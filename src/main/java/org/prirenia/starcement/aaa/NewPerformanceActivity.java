/*
 * Shows a paged performance graph for the signed-in user. onCreate stores the broker or employee
 * code in the static AppConfig.employeeCode, wires the header, attaches a pager adapter over the
 * still-empty years list, and starts PerformanceTask when a connection exists. The task shows a
 * progress dialog and posts that code to the graph URL. It turns each fy_data entry into a LobItem
 * and builds a new adapter in the background, which is attached to the pager on the UI thread. The
 * adapter makes the first page a PerformanceFragment and each later page a ValueGraphFragment,
 * handing each its year and value.
 */
package org.prirenia.starcement.aaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.PrefsHelper;
import data.LobItem;

import app.performance.AppBaseActivity;
import app.performance.PerformanceFragment;
import app.performance.ValueGraphFragment;

import config.AppConfig;

import util.NetworkUtils;

import java.util.ArrayList;

import org.prirenia.century_care.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewPerformanceActivity extends AppBaseActivity {

    public NewPerformanceActivity activity;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public PerformancePagerAdapter adapter;

    /**
     * Filled by PerformanceTask through the outer-class reference; each run replaces it with a new
     * list rather than clearing it.
     */
    public ArrayList<LobItem> years = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_performacne);

        try {
            activity = this;

            // Broker users are keyed by broker code and all others by employee code, with "broker"
            // matched ignoring case; PerformanceTask later posts this static value.
            AppConfig.employeeCode = (PrefsHelper.getUserType(activity).equalsIgnoreCase("broker") ? PrefsHelper.getBrokerCode(activity) : PrefsHelper.getEmployeeCode(activity));

            TextView tvHeaderText = (TextView)findViewById(R.id.tvHeaderText);
            tvHeaderText.setText("PERFORMANCE GRAPH");

            ImageView ivHeaderBack = (ImageView)findViewById(R.id.ivHeaderBack);
            ivHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });

            tabLayout = (TabLayout)findViewById(R.id.pager_header);
            viewPager = (ViewPager)findViewById(R.id.vpPager);
            // The task fills a new list and attaches a new adapter over it, so the attached
            // adapter's list never changes behind the pager's back.
            adapter = new PerformancePagerAdapter(getSupportFragmentManager(), years);
            viewPager.setAdapter(adapter);
            // ViewPager raises a limit below 1 to 1, so one neighbouring page is still kept alive.
            viewPager.setOffscreenPageLimit(0);

            viewPager.setCurrentItem(0);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // Offline, the pager keeps the empty adapter and shows no pages; only the toast
            // appears.
            if (NetworkUtils.isConnected(activity)) new PerformanceTask(activity).execute();
            else Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // A failure here is only printed, leaving the screen set up as far as it got.
            e.printStackTrace();
        }
    }

    /**
     * getCount is the size of the list passed in, so the empty list given in onCreate yields no
     * pages.
     */
    public final class PerformancePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<LobItem> years = new ArrayList<>();

        public PerformancePagerAdapter(FragmentManager fragmentManager, ArrayList<LobItem> years) {
            super(fragmentManager);

            // The list is kept by reference, replacing the empty list from the field initializer.
            this.years = years;
        }

        @Override
        public final int getCount() {
            return years.size();
        }

        @Override
        public final Fragment getItem(int position) {
            try {
                // With three fy_data entries, position 0 becomes a PerformanceFragment and
                // positions 1 and 2 become ValueGraphFragments, each given its entry's year and
                // value under the keys "year" and "value".
                if (position == 0) {
                    String year = years.get(position).year;
                    String value = years.get(position).value;
                    Fragment fragment = new PerformanceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("year", year);
                    bundle.putString("value", value);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                String year = years.get(position).year;
                String value = years.get(position).value;
                Fragment fragment = new ValueGraphFragment();
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("value", value);
                fragment.setArguments(bundle);
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An index outside the list, or any other failure, is printed and yields null instead
            // of a fragment.
            return null;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            try {
                // The tab title is the entry's value, not its year; an out-of-range index gives an
                // empty title.
                return years.get(position).value;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Being an inner class, it reads and replaces the activity's years and adapter fields
     * directly.
     */
    public final class PerformanceTask extends AsyncTask<String, String, String> {
        public Activity context;
        public ProgressDialog dialog;

        public PerformanceTask(Activity context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait..");
            // The user cannot cancel the dialog; onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public final String doInBackground(String... strings) {
            String result = "";
            try {
                // Checked again on the worker thread; if offline now, result stays the empty
                // string and nothing is fetched.
                if (NetworkUtils.isConnected(context)) {
                    try {
                        // A new list, so a repeated run does not append duplicates and the attached
                        // adapter's list is not changed from this thread.
                        years = new ArrayList<>();

                        String url = AppConfig.performanceGraphUrl;
                        ArrayList<NameValuePair> postingData = new ArrayList<>(2);
                        postingData.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(context, url, postingData);

                        JSONObject jsonObject = new JSONObject(result);
                        // Only a process_status of "yes", in any letter case, is parsed; otherwise
                        // the adapter field is left as it was and the pager gets its earlier
                        // adapter again.
                        if (jsonObject.has("process_status") && jsonObject.getString("process_status").equalsIgnoreCase("yes")) {
                            try {
                                // fy_data is read as a string and parsed again as an array;
                                // optString gives an empty string for a missing year or value.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("fy_data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    LobItem yearItem = new LobItem();
                                    yearItem.year = jObject.optString("year");
                                    yearItem.value = jObject.optString("value");
                                    years.add(yearItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Built even when parsing stops partway, so the pages cover the
                                // entries added before the failure.
                                adapter = new PerformancePagerAdapter(getSupportFragmentManager(), years);
                            }
                        }
                    } catch (Exception e) {
                        // A failed request or top-level JSON parse replaces the result with this
                        // text.
                        result = "Network Failure";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // View changes belong on the UI thread, so the adapter built in the background is
                // attached only here.
                viewPager.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally so the dialog closes even when setAdapter throws.
                dialog.dismiss();
            }
        }
    }
}
