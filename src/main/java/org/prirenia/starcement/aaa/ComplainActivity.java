/*
 * Hosts a pager of grievance fragments, one page per title; the title list here holds only
 * "Grievances". onCreate clears the static AppConfig.refreshRequired flag, builds
 * GrievancePagerAdapter from that list and shows page 0. Tapping the header details area opens
 * ComplainGrievanceActivity. The system back action returns to the first page before finishing,
 * while the header back arrow finishes at once.
 */
package org.prirenia.starcement.aaa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.performance.AppBaseActivity;
import app.performance.GrievanceFragment;

import config.AppConfig;

import java.util.ArrayList;

import org.prirenia.century_care.R;

public class ComplainActivity extends AppBaseActivity {
    public ComplainActivity activity;
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // With the single page built in onCreate the current item is always 0, so back finishes
        // straight away; with more titles it first jumps to page 0.
        if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        try {
            activity = ComplainActivity.this;

            TextView tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
            tvHeaderText.setText("Complaint Grievances");

            ImageView ivHeaderBack = (ImageView) findViewById(R.id.ivHeaderBack);
            ivHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComplainActivity.this.finish();
                }
            });
            // Cleared each time this screen is created, before the pages are built.
            AppConfig.refreshRequired = false;

            TabLayout tabLayout = (TabLayout) findViewById(R.id.pager_header);
            viewPager = (ViewPager) findViewById(R.id.vpPager);
            ArrayList<String> array = new ArrayList<String>();
            array.add("Grievances");

            GrievancePagerAdapter adapter = new GrievancePagerAdapter(getSupportFragmentManager(), array);

            viewPager.setAdapter(adapter);
            // The limit equals the page count, so every page stays alive once created instead of
            // being destroyed when off screen.
            viewPager.setOffscreenPageLimit(array.size());
            viewPager.setCurrentItem(0);
            viewPager.setVisibility(View.VISIBLE);

            LinearLayout llHeaderDetails = (LinearLayout) findViewById(R.id.llHeaderDetails);
            llHeaderDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a new screen on each tap without finishing this one.
                    Intent gotoNewComplainGrievanceActivity = new Intent(activity, ComplainGrievanceActivity.class);
                    startActivity(gotoNewComplainGrievanceActivity);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves one GrievanceFragment per title. titles holds the list passed to the constructor by
     * reference, not a copy.
     */
    public class GrievancePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * This empty list is replaced by the constructor's argument.
         */
        public ArrayList<String> titles = new ArrayList<>();

        public GrievancePagerAdapter(FragmentManager fm, ArrayList<String> arrays) {
            super(fm);
            titles = arrays;
        }

        /**
         * Builds a new GrievanceFragment and passes it, through setArguments, a Bundle holding the title
         * under "thisCategory". A position outside titles gives null.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                String title = titles.get(position);

                Fragment fragment = new GrievanceFragment();
                Bundle args = new Bundle();
                args.putString("thisCategory", title);
                fragment.setArguments(args);

                return fragment;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the size of titles, which is 1 for the list built in
            // onCreate.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position prints the exception and gives an empty title.
            try {
                return titles.get(position);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass call.
        super.onDestroy();
    }
}
