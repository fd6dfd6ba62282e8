/*
 * Home screen. It fills a list with the menu_entries strings and, when one is tapped, opens the
 * screen at the same index of SCREENS. Before that it sets AppConfig.employeeCode and branchCode
 * from the stored user, so screens opened from here can read them.
 */
package org.prirenia.starcement.aaa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.performance.AppBaseActivity;

import config.AppConfig;

import data.PrefsHelper;

import org.prirenia.century_care.R;

/** The home screen: one entry per screen of the app. */
public class MenuActivity extends AppBaseActivity {
    /** The screens of the menu entries, in the order of R.array.menu_entries. */
    public static final Class<?>[] SCREENS = {SelfAppraisalLandingActivity.class, NewPerformanceActivity.class,
            SchemeListPdfActivity.class, ActivityOrderFilter.class, TrackOrderActivity.class, PendingOrderActivity.class,
            TrackCnDnActivity.class, QuaterlyBalanceActivity.class, ComplainQualityActivity.class, ComplainActivity.class,
            WebViewActivity.class, WebViewPaymentActivity.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // For a broker the broker code is used as AppConfig.employeeCode. The user type is matched
        // ignoring case.
        AppConfig.employeeCode = PrefsHelper.getUserType(this).equalsIgnoreCase("broker") ? PrefsHelper.getBrokerCode(this) : PrefsHelper.getEmployeeCode(this);
        AppConfig.branchCode = PrefsHelper.getBranchCode(this);
        // Declared final so the click listener can read the tapped entry's text.
        final String[] entries = getResources().getStringArray(R.array.menu_entries);
        ListView menu = findViewById(R.id.lv_menu);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes SCREENS directly, so an entries array longer than its 12
                // classes would throw here.
                Intent intent = new Intent(MenuActivity.this, SCREENS[position]);
                // Read by the two web screens only.
                intent.putExtra("webview_caption", entries[position]);
                // Every screen except WebViewActivity receives paymentUrl here.
                intent.putExtra("webview_url", SCREENS[position] == WebViewActivity.class ? AppConfig.faqUrl : AppConfig.paymentUrl);
                startActivity(intent);
            }
        });
    }
}
