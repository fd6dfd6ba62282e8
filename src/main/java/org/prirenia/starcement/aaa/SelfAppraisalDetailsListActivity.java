/*
 * Shows the detail rows behind one month. The title joins the PERFORMANCE_GRAPH and month extras,
 * and one request sends customer_code, month and type, all read from the launching Intent. Each
 * row of details_data becomes "particular: value" in a plain list, and a failed reply gives an
 * empty list so the no-details view shows.
 */
package org.prirenia.starcement.aaa;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.performance.AppBaseActivity;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.prirenia.century_care.R;

import java.util.ArrayList;

import util.PostTask;

/** The server's detail rows behind one bar of a performance chart. */
public class SelfAppraisalDetailsListActivity extends AppBaseActivity {
    public ListView detailsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_list);
        final String month = getIntent().getStringExtra("month");
        ((TextView) findViewById(R.id.tvHeaderText)).setText(getIntent().getStringExtra("PERFORMANCE_GRAPH") + " - " + month);
        findViewById(R.id.ivHeaderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailsList = findViewById(R.id.lv_details);
        // The empty view stays visible until the adapter has rows, and also when the list comes
        // back empty.
        detailsList.setEmptyView(findViewById(R.id.tv_no_details));
        new PostTask(this, AppConfig.performanceDetailsUrl, "customer_code", getIntent().getStringExtra("customer_code"),
                "month", month, "type", getIntent().getStringExtra("type")) {
            @Override
            public void onReply(JSONObject reply, boolean ok) throws Exception {
                ArrayList<String> rows = new ArrayList<>();
                JSONArray data = ok ? reply.getJSONArray("details_data") : new JSONArray();
                for (int i = 0; i < data.length(); i++) {
                    // optString gives empty text for a missing field, so a row can read ": "
                    // followed by only the value.
                    rows.add(data.getJSONObject(i).optString("particular") + ": " + data.getJSONObject(i).optString("value"));
                }
                detailsList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
    }
}
