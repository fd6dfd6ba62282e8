/*
 * Shows the text from the launching intent's details_text extra under a header built from
 * header_text, which is rendered as HTML; the back arrow finishes the screen.
 */
package org.prirenia.starcement.aaa;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.prirenia.century_care.R;

import app.performance.AppBaseActivity;

public class DetailsActivity extends AppBaseActivity 
{

	public TextView detailsView;
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		
		try
		{
			detailsView = (TextView) findViewById(R.id.tv_details);
			TextView headerView = (TextView) findViewById(R.id.tvHeaderText);
					
			
			ImageView headerBack = (ImageView) findViewById(R.id.ivHeaderBack);
			headerBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			    }
			});
			
			// Appending "" turns a missing extra into the text null instead of passing null to the
			// view.
			detailsView.setText(getIntent().getStringExtra("details_text")+"");
			
			// Html.fromHtml renders tags in header_text, so the header can carry simple
			// formatting.
			headerView.setText(Html.fromHtml(getIntent().getStringExtra("header_text")+""));
					
		}catch (Exception ex) {ex.printStackTrace();}
	}
}
