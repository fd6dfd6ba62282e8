/*
 * Shows the user's grievances as two-line rows and opens one in ComplainGrievanceActivity on tap.
 * The list is fetched on the first resume, and after that only when AppConfig.complaintRegistered
 * is set; this code clears the flag before fetching. grievances keeps the raw JSON, so a tapped
 * position maps back to its row.
 */
package app.performance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.prirenia.century_care.R;
import org.prirenia.starcement.aaa.ComplainGrievanceActivity;

import java.util.ArrayList;

import util.PostTask;

/** The user's grievances; a tap shows one. The list reloads after a new grievance is sent. */
public class GrievanceFragment extends Fragment {
    public ListView listView;
    /**
     * Rows of the latest reply, in list order; list positions index straight into it.
     */
    public JSONArray grievances = new JSONArray();
    public boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grievance, container, false);
        listView = view.findViewById(R.id.lv_grievance);
        // The no-grievance text shows whenever the adapter has no rows, including after a failed
        // fetch.
        listView.setEmptyView(view.findViewById(R.id.tv_no_grievance));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Intent intent = new Intent(getActivity(), ComplainGrievanceActivity.class);
                // The activity gets the whole grievance as JSON text under "json_row".
                intent.putExtra("json_row", grievances.optJSONObject(position).toString());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the fetch on later resumes unless a new complaint has been registered.
        if (loaded && !AppConfig.complaintRegistered) return;
        loaded = true;
        // Cleared before the request, so one registration triggers one reload.
        AppConfig.complaintRegistered = false;
        new PostTask(getActivity(), AppConfig.grievanceListUrl, "emp_code", AppConfig.employeeCode) {
            @Override
            public void onReply(JSONObject reply, boolean ok) throws Exception {
                // A failed reply gives an empty array, which empties the list.
                grievances = ok ? reply.getJSONArray("grievance_data") : new JSONArray();
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < grievances.length(); i++) {
                    JSONObject row = grievances.getJSONObject(i);
                    // A row reads like "12  Open\nCement late"; optString turns missing keys into
                    // empty text.
                    rows.add(row.optString("sl_no") + "  " + row.optString("current_status") + "\n" + row.optString("complaint_text"));
                }
                listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
    }
}
