package org.prirenia.starcement.aaa;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.performance.AppBaseActivity;

import org.prirenia.century_care.R;

/**
 * Screen with only a header. The back arrow finishes it, and tvHeader is looked up but keeps the
 * layout's text.
 */
public class BlankActivity extends AppBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        try {
            TextView tvHeader = (TextView) findViewById(R.id.tvHeaderText);

            ImageView ivBack = (ImageView) findViewById(R.id.ivHeaderBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    BlankActivity.this.finish();
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
