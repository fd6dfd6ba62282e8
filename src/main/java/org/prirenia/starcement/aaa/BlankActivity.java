/*
 * Sets the activity_blank layout, then attaches its only listener inside a try block.
 */
package org.prirenia.starcement.aaa;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.performance.AppBaseActivity;

import org.prirenia.century_care.R;

/**
 * Screen with only a header, which keeps the layout's text. The back arrow finishes it.
 */
public class BlankActivity extends AppBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // If the arrow view is missing or of another type, the exception is printed and the screen
        // opens with the arrow doing nothing.
        try {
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
