/*
 * Lets a user file a quality complaint, or view a filed one read-only, and posts new complaints
 * with an optional image. onCreate picks the mode from the json_row intent extra and, when online,
 * prefetches the LOB and product lists with LobProductDataTask. The LOB, product and nature fields
 * are filled through showSelectionDialog from three shared lists. Each list is fetched on first
 * tap while it is empty; natures need a LOB chosen first and are fetched for it by NatureDataTask.
 * Image picking goes through ImagePickerActivity under request code 100, with a camera permission
 * step under code 200, and the result sets imageFile, which send_complain attaches.
 */
package org.prirenia.starcement.aaa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.LobItem;
import permission.PermissionHelper;

import adapters.LobAdapter;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import my_crop.vola.ImagePickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.prirenia.century_care.R;
import org.json.JSONArray;
import org.json.JSONObject;

import app.performance.AppBaseActivity;
import app.performance.ActivityDialogClickListener;

import util.NetworkUtils;

import compat.PermissionRequester;

public class ComplainQualityActivity extends AppBaseActivity 
{

	/**
	 * Set to this in onCreate; the anonymous listeners, the inner tasks and the static
	 * showMessageDialog reach the activity through it.
	 */
	public ComplainQualityActivity self;
	public EditText customerNameEdit,customerMobileEdit,contactPersonEdit,contactNumberEdit,qtyEdit,complaintTextEdit;
	
	/**
	 * Bound only in onCreate's view mode, when json_row is present; they stay null otherwise.
	 */
	public TextView complainNoView,statusView,initialFindingsView,actionTakenView,
	natureView,divisionView,productView,sendView;
	
	/**
	 * Raw lists of LobItem whose id and name both hold the same server string. LobProductDataTask
	 * refills lobList and productList, and NatureDataTask refills natureList. While a list is
	 * empty, tapping its field starts a fetch instead of showing the dialog.
	 */
	public ArrayList lobList = new ArrayList();
	public ArrayList productList = new ArrayList();
	public ArrayList natureList = new ArrayList();
	
	/**
	 * Replaced only by onActivityResult. Until an image is picked it names no file, and
	 * send_complain sends the complaint without one.
	 */
	public File imageFile = new File("");
	public ImageView imageView;
	
	public PermissionHelper permissionHelper;
	
	/**
	 * Shown only in view mode and hidden for a new complaint.
	 */
	public LinearLayout detailsLayout,bottomLayout;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_quality);
		
		try
		{
			self = this;
			permissionHelper = new PermissionHelper(self);
			
			TextView headerView = (TextView) findViewById(R.id.tvHeaderText);
			headerView.setText("Quality");
			ImageView headerBack = (ImageView) findViewById(R.id.ivHeaderBack);
			headerBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			    }
			});
			
			customerNameEdit = (EditText)findViewById(R.id.et_cust_name);
			customerMobileEdit = (EditText)findViewById(R.id.et_cust_mobile);
			contactPersonEdit = (EditText)findViewById(R.id.et_cont_person_name);
			contactNumberEdit = (EditText)findViewById(R.id.et_cont_person_mobile);
			qtyEdit = (EditText)findViewById(R.id.et_comp_qty);
			complaintTextEdit = (EditText)findViewById(R.id.et_comp_text);
			
			detailsLayout = (LinearLayout)findViewById(R.id.ll_comp_details);
			bottomLayout = (LinearLayout)findViewById(R.id.ll_ll_comp_details_btm);
			
			natureView = (TextView)findViewById(R.id.tv_comp_nature);
			divisionView = (TextView)findViewById(R.id.tv_division);
			productView = (TextView)findViewById(R.id.tv_products);
			sendView = (TextView)findViewById(R.id.tv_send);
			
			imageView = (ImageView) findViewById(R.id.iv_upload);
			imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseYourImage(v);
			    }
			});
			
			natureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The list is reused while non-empty. Picking a LOB empties it and fetches that
				// LOB's natures.
				if(natureList.size() == 0)
				{
					// Natures depend on the LOB, so the division text must be set before a fetch;
					// that text is posted as the_lob.
					if(!divisionView.getText().toString().isEmpty())
					{
						if(NetworkUtils.isConnected(self))
						{
							new NatureDataTask(self,divisionView.getText().toString()).execute();
						}
						else
						{
							Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(self, "Please select a LOB first.", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showSelectionDialog(natureList,natureView,"Nature of complain");
				}
			   
			    }
			});
			
			divisionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// First tap with an empty list fetches with type LOB, so the task opens the LOB
				// dialog when it finishes; later taps reuse the cached list.
				if(lobList.size() == 0)
				{
					if(NetworkUtils.isConnected(self))
					{
						new LobProductDataTask(self,"LOB").execute();
					}
					else
					{
						Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showSelectionDialog(lobList,divisionView,"LOB");
				}
			    }
			});
			
			productView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Works like the LOB field, but the Product type makes the task open the product
				// dialog; the same fetch also refills lobList.
				if(productList.size() == 0)
				{
					if(NetworkUtils.isConnected(self))
					{
						new LobProductDataTask(self,"Product").execute();
					}
					else
					{
						Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showSelectionDialog(productList,productView,"Product");
				}
			   
			    }
			});
			
			
			try
		    {
		    	// A json_row extra, a JSON object of a filed complaint, switches to view mode: the
		    	// details and bottom sections are shown, send is hidden, and every field is filled
		    	// from the object and disabled. optString gives an empty string for any key the
		    	// object lacks.
		    	if(getIntent().hasExtra("json_row"))
		    	{
		    		detailsLayout.setVisibility(View.VISIBLE);
		    		bottomLayout.setVisibility(View.VISIBLE);
		    		sendView.setVisibility(View.GONE);
		    		
		    		complainNoView = (TextView) findViewById(R.id.tv_complain_no);
		    		statusView = (TextView) findViewById(R.id.tv_complain_status);
		    		initialFindingsView = (TextView) findViewById(R.id.tv_initial_findings);
		    		actionTakenView = (TextView) findViewById(R.id.tv_actual_action_taken);
		    		
		    		String str = getIntent()
							.getStringExtra("json_row");
					
					JSONObject object = new JSONObject(str);
					
					complainNoView.setText(object.optString("sl_no"));
					statusView.setText(object.optString("current_status"));
					initialFindingsView.setText(object.optString("initial_finding"));
					actionTakenView.setText(object.optString("actual_action_taken"));
					
					customerNameEdit.setText(object.optString("customer_name"));
					customerMobileEdit.setText(object.optString("customer_mobile"));
					contactPersonEdit.setText(object.optString("contact_person"));
					contactNumberEdit.setText(object.optString("contact_number"));
					qtyEdit.setText(object.optString("complaint_qty"));
					complaintTextEdit.setText(object.optString("complaint_text"));
					
					natureView.setText(object.optString("nature_of_complaint"));
					divisionView.setText(object.optString("division"));
					productView.setText(object.optString("product"));
					
					// Disabled views take no clicks, so in view mode the selection fields cannot
					// start a fetch or open a dialog.
					customerNameEdit.setEnabled(false);
					customerMobileEdit.setEnabled(false);
					contactPersonEdit.setEnabled(false);
					contactNumberEdit.setEnabled(false);
					qtyEdit.setEnabled(false);
					complaintTextEdit.setEnabled(false);
					
					natureView.setEnabled(false);
					divisionView.setEnabled(false);
					productView.setEnabled(false);
					
					// img_file is handed to Glide as the image source and cached on disk; the
					// default drawable shows while it loads and if it fails.
					Glide.with(this)
	    	        .load(object.optString("img_file"))
	    	        .diskCacheStrategy(DiskCacheStrategy.ALL)
	    	        .placeholder(R.drawable.default_)
	    	        .error(R.drawable.default_)
	    	        .into(imageView);
		    		
		    	}
		    	else
		    	{
		    		// Without json_row the form is a blank new complaint, with only the send
		    		// action shown.
		    		detailsLayout.setVisibility(View.GONE);
		    		bottomLayout.setVisibility(View.GONE);
		    		sendView.setVisibility(View.VISIBLE);
		    	}
		    	
		    	// An empty type fills lobList and productList without opening any dialog, so later
		    	// taps show them at once. Offline, nothing is prefetched and the fields fetch on
		    	// tap instead.
		    	if (NetworkUtils.isConnected(self)) {
					new LobProductDataTask(self, "").execute();
				} 
		    	
		    }
		    catch (Exception ex) 
		    {ex.printStackTrace();}	
			
					
		}catch (Exception ex) {ex.printStackTrace();}
	}
	
	
	/**
	 * Checks the fields in order (name, then mobile, nature and quantity) and stops at the first
	 * failure with a toast. Mobile is checked only when entered; division, product, contact fields
	 * and complaint text may be empty. When all checks pass, it posts every field as one request
	 * to complaintUrl and shows the server's process_message.
	 */
	public void send_complain(View v)
	{
		try{
			// matches("") on the trimmed text is true only for a blank entry, so spaces alone
			// count as missing.
			if (customerNameEdit.getText().toString().trim().matches("")) {
				Toast.makeText(self, "Please enter customer name",
						Toast.LENGTH_SHORT).show();
			} else if (!customerMobileEdit.getText().toString().trim().matches("") && 
					!isValidMobile(customerMobileEdit.getText().toString().trim())) {
				Toast.makeText(self, "Please enter valid customer mobile number",
						Toast.LENGTH_SHORT).show();
			}
			else if (natureView.getText().toString().trim().matches("")) {
				Toast.makeText(self, "Please choose nature of complaint",
						Toast.LENGTH_SHORT).show();
			}
			else if (qtyEdit.getText().toString().trim().matches("")) {
				Toast.makeText(self, "Please enter complaint quantity",
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (NetworkUtils.isConnected(self)) 
				{
					// Not cancelable, so the user waits until onSuccess or onFailure dismisses it.
					final ProgressDialog progressDialog = new ProgressDialog(self);
					progressDialog.setMessage("Please wait..");
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					RequestParams params = new RequestParams();
					params.put("emp_code", AppConfig.employeeCode);
					// entry_type QUALITY marks the request kind; notification_no and
					// complaint_date are sent empty.
					params.put("entry_type", "QUALITY");
					params.put("notification_no", "");
					params.put("complaint_date", "");
					params.put("customer_name", ""+customerNameEdit.getText().toString().trim());
					params.put("customer_mobile", ""+customerMobileEdit.getText().toString().trim());
					params.put("division", ""+divisionView.getText().toString().trim());
					params.put("product", ""+productView.getText().toString().trim());
					params.put("contact_person", ""+contactPersonEdit.getText().toString().trim());
					params.put("contact_number", ""+contactNumberEdit.getText().toString().trim());
					params.put("complaint_qty", ""+qtyEdit.getText().toString().trim());
					params.put("nature_of_complaint", ""+natureView.getText().toString().trim());
					params.put("complaint_text", ""+complaintTextEdit.getText().toString().trim());
					
					
					// Sent only once a picked image exists: loopj refuses a missing file.
					if (imageFile.exists()) params.put("img_file", imageFile);
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(AppConfig.complaintUrl, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] response) {
									// The reply must parse as a JSON object; a parse failure falls
									// to the catch and shows the connection toast. The spinner is
									// dismissed in finally either way.
									String str = new String(response);
									try {
										JSONObject object = new JSONObject(str);

									showMessageDialog(self,object.optString("process_message"));

									} catch (Exception ex) {
										ex.printStackTrace();
										Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
									} finally {
										progressDialog.dismiss();

									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] errorResponse,
										Throwable e) {
									// A failed request closes the spinner and says so, as the
									// other requests do.
									progressDialog.dismiss();
									Toast.makeText(self, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
								}

							});

				} else {
					Toast.makeText(
							self,
							"You need to have an active internet connection to use this feature.",
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		catch (Exception ex) {ex.printStackTrace();}	
	}
	
	// Valid when not purely letters and 10 digits starting with 6-9
	private static boolean isValidMobile(String mobile)
	{
		try
		{
			// Example: 9876543210 passes; 5876543210 fails on its first digit and 98765 on its
			// length, since matches needs the whole string to fit.
			return !Pattern.matches("[a-zA-Z]+", mobile) && mobile.matches("[6-9][0-9]{9}");
		}catch (Exception ex) {return false;}
	}
	
	/**
	 * Shows the message in a non-cancelable dialog titled with the app name, so only its OK
	 * button, handled by ActivityDialogClickListener for this activity, closes it. Any failure
	 * while building the dialog is printed and skipped.
	 */
	public static void showMessageDialog(final ComplainQualityActivity activity,String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.self, R.style.MyDialog);
			final TextView tv=new TextView(activity.self);
		    tv.setText(activity.getResources().getString(R.string.app_name));
		    tv.setGravity(Gravity.CENTER);
		    tv.setTextColor(activity.self.getResources().getColor(R.color.black));
		    tv.setTextSize(14);
		    tv.setBackgroundColor(Color.parseColor("#f3f3f3"));
		    tv.setPadding(15, 30, 15, 30);
		    
		    builder.setCustomTitle(tv);
			builder.setMessage(""+message);
			builder.setNegativeButton("OK", new ActivityDialogClickListener(activity));
			builder.setCancelable(false);
			builder.show();
		}catch (Exception ex) {ex.printStackTrace();}	
	}
	
	/**
	 * Offers Camera or Gallery. Both routes start ImagePickerActivity for request code 100 with a
	 * locked 1:1 crop. On API 23 and up, the camera route first needs permission, requested under
	 * code 200 and resumed in onRequestPermissionsResult.
	 */
	public void chooseYourImage(View view)
	{
		permissionHelper = new PermissionHelper(self);
		final CharSequence[] options = { "Camera", "Gallery" };
		AlertDialog.Builder builder = new AlertDialog.Builder(self,R.style.MyDialog);

		final TextView tv=new TextView(self);
	    tv.setText("Upload image from");
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextColor(self.getResources().getColor(R.color.black));
	    tv.setTextSize(14);
	    tv.setBackgroundColor(Color.parseColor("#f3f3f3"));
	    tv.setPadding(0,30,0,30);
	    builder.setCustomTitle(tv);

		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int option) {
				try
				{
                    // The tapped index is mapped back to its label, so these strings must match
                    // the options array.
                    if (options[option].equals("Camera")) {
                        try
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionHelper.hasPermission())
							{
								PermissionRequester.requestPermissions(self, new String[]{Manifest.permission.CAMERA},200);
							}
							else launchCameraPicker();
						}catch (Exception ex) {ex.printStackTrace();}
					}
					else if (options[option].equals("Gallery"))
					{
						try 
						{
							Intent i = new Intent(getApplicationContext(), ImagePickerActivity.class);
                            // The gallery branch passes picker option 1, while launchCameraPicker
                            // passes 0.
                            i.putExtra("image_picker_option", 1);
                            i.putExtra("lock_aspect_ratio", true);
                            i.putExtra("aspect_ratio_x", 1);
                            i.putExtra("aspect_ratio_Y", 1);
							self.startActivityForResult(i, 100);
						}catch (Exception ex) { ex.printStackTrace();}

					}
				 }
	            catch (Exception ex) {ex.printStackTrace();  } 
			    finally{
			    // Dismissed in finally so the chooser closes even when launching a picker throws.
			    dialog.dismiss();
	            }
			
    		 }
		 });
		// CANCEL only closes the chooser through DismissClickListener.
		builder.setNegativeButton("CANCEL", new DismissClickListener());
		builder.show();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	 
		try
		{
			// Any return that doesn't report OK is ignored, including cancelled picks.
			if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
				
				// The picker returns the chosen image as a Uri under path. imageFile keeps its
				// file path for send_complain, and the preview shows the same Uri. A missing data
				// or path throws, is printed, and leaves imageFile unchanged.
				Uri uri = data.getParcelableExtra("path");
				imageFile = new File(uri.getPath());  
				imageView.setImageURI(uri);
				 
			}
		}
		catch (Exception ex) {ex.printStackTrace();}	
	}
	
	@Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Asks permissionHelper again rather than reading grantResults. When permission is still
        // missing, the app's system settings page opens so the user can grant it there.
        if(requestCode == 200)
        {
        	try
    		{
	        	if(permissionHelper.hasPermission())
	        	{
	        		launchCameraPicker();
	        	}
	        	else
	        	{
	        		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                Uri uri = Uri.fromParts("package",getPackageName(), null);
	                intent.setData(uri);
	                self.startActivityForResult(intent, 100);
	        	}
    		}
    		catch (Exception ex) {ex.printStackTrace();}
    		
        }
    }
	
	/**
	 * Opens the picker in camera mode (option 0) with a 1:1 crop and the bitmap capped at 1000 by
	 * 1000; the result arrives in onActivityResult under code 100.
	 */
	public final void launchCameraPicker() {
        try {
            Intent i = new Intent(this, ImagePickerActivity.class);
            i.putExtra("image_picker_option", 0);
            i.putExtra("lock_aspect_ratio", true);
            i.putExtra("aspect_ratio_x", 1);
            i.putExtra("aspect_ratio_Y", 1);
            i.putExtra("set_bitmap_max_width_height", true);
            i.putExtra("max_width", 1000);
            i.putExtra("max_height", 1000);
            startActivityForResult(i, 100);
        }  catch (Exception ex) { ex.printStackTrace();}
    }
	
	 /**
	  * Fetches the nature-of-complaint list for one LOB on a background thread and stores it in
	  * natureList.
	  */
	 public final class NatureDataTask extends AsyncTask {


			public ProgressDialog progressDialog;
			public Activity activity;
			public String type;
			public String lob;

			/**
			 * lob is the division text taken at the nature field's click and is posted as the_lob.
			 */
			public NatureDataTask(ComplainQualityActivity activity,String lob) {
				this.activity = activity;
				this.type = "";
				this.lob = lob;
			}

			@Override
			public final void onPreExecute() {
				
				super.onPreExecute();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Please wait..");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			/**
			 * Returns the raw reply, an empty string when offline, or Network Failure when the
			 * post or the JSON parse throws. natureList is cleared and refilled only when
			 * process_status is yes; any other reply leaves it as it was. A bad
			 * nature_of_complaint_data array is printed and may leave the list partly filled.
			 */
			@Override
			public final Object doInBackground(Object... arg0) {
				String str = "";
				
				try {

				if (NetworkUtils.isConnected(activity)) {
					try {
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						nameValuePairs.add(new BasicNameValuePair("emp_code",
								AppConfig.employeeCode));
						nameValuePairs.add(new BasicNameValuePair("the_lob", 
								lob));
						str = NetworkUtils.postData(activity,
								AppConfig.natureOfComplaintUrl, nameValuePairs);

						JSONObject object = new JSONObject(str);

						if (object.has("process_status")) {
							if (object.getString("process_status")
									.equalsIgnoreCase("yes")) {

								try {
									
									natureList.clear();

										JSONArray jsonArray = new JSONArray(object.getString(
												"nature_of_complaint_data"));

										// Each array element is a plain string used as both id and
										// name of a LobItem.
										for(int i=0;i<jsonArray.length();i++)
										{
											LobItem item = new LobItem();
											item.id = jsonArray.getString(i);
											item.name = jsonArray.getString(i);
											natureList.add(item);
										}

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					} catch (Exception ex) {
						str = "Network Failure";
					}

				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return str;
			}

			/**
			 * Only the Network Failure result gives a toast; any other result goes on to the list
			 * check. The spinner from onPreExecute is dismissed in finally in every case.
			 */
			@Override
			public final void onPostExecute(Object result) {
				super.onPostExecute(result);

				try {
					if (result.toString().equalsIgnoreCase("Network Failure")) {
						Toast.makeText(
								activity,
								"You need to have an active internet connection to use this feature.",
								Toast.LENGTH_SHORT).show();
					} else {
						if (natureList.size() > 0) {
							if (type.matches("Nature of complain")) {
								showSelectionDialog(natureList,natureView,type);
							}
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}

			

		}

	
	
	 
	 /**
	  * Fetches the LOB and product lists for the employee in one request. When type is LOB or
	  * Product, it then opens that list's dialog; any other type, such as onCreate's empty one,
	  * only fills the lists.
	  */
	 public final class LobProductDataTask extends AsyncTask {


			public ProgressDialog progressDialog;
			public Activity activity;
			public String type;


			public LobProductDataTask(Activity activity,String type) {
				this.activity = activity;
				this.type = type;
			}

			@Override
			public final void onPreExecute() {
				
				super.onPreExecute();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Please wait..");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			/**
			 * Follows the same result rules as NatureDataTask: the raw reply, an empty string when
			 * offline, or Network Failure on a throw. The lists are replaced only when
			 * process_status is yes. lob_data is parsed before product_data, so a bad lob_data
			 * skips the product refill and leaves productList as it was.
			 */
			@Override
			public final Object doInBackground(Object... arg0) {
				String str = "";
				
				try {

				if (NetworkUtils.isConnected(activity)) {
					try {
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						nameValuePairs.add(new BasicNameValuePair("emp_code",
								AppConfig.employeeCode));
						str = NetworkUtils.postData(activity,
								AppConfig.lobProductUrl, nameValuePairs);

						JSONObject object = new JSONObject(str);

						if (object.has("process_status")) {
							if (object.getString("process_status")
									.equalsIgnoreCase("yes")) {

								try {
									
									lobList.clear();

										JSONArray jsonArray = new JSONArray(object.getString(
												"lob_data"));

										for(int i=0;i<jsonArray.length();i++)
										{
											LobItem item = new LobItem();
											item.id = jsonArray.getString(i);
											item.name = jsonArray.getString(i);
											lobList.add(item);
										}
										
										productList.clear();
										jsonArray = new JSONArray(object.getString(
												"product_data"));

										for(int i=0;i<jsonArray.length();i++)
										{
											LobItem item = new LobItem();
											item.id = jsonArray.getString(i);
											item.name = jsonArray.getString(i);
											productList.add(item);
										}

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					} catch (Exception ex) {
						str = "Network Failure";
					}

				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return str;
			}

			@Override
			public final void onPostExecute(Object result) {
				super.onPostExecute(result);

				try {
					if (result.toString().equalsIgnoreCase("Network Failure")) {
						Toast.makeText(
								activity,
								"You need to have an active internet connection to use this feature.",
								Toast.LENGTH_SHORT).show();
					} else {
						// Each dialog opens only when its list has items and type names it, so an
						// empty reply shows nothing.
						if (lobList.size() > 0) {
							if (type.matches("LOB")) {
								showSelectionDialog(lobList,divisionView,type);
							}
						}
						if (productList.size() > 0) {
							if (type.matches("Product")) {
								showSelectionDialog(productList,productView,type);
							}
						}

						
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}

			

		}

	 
	 /**
	  * The list may be any of the three lists. The picked item goes to
	  * ComplainQualityItemClickListener along with this dialog and the target view.
	  */
	 public final void showSelectionDialog(final ArrayList items, final TextView targetView,String type) {
		 // Builds a fresh Dialog on each call, with a header of Select a plus the type (for
		 // example Select a LOB) and a LobAdapter over the given list.
		 try
			{
				final Dialog dialog = new Dialog(self);
				dialog.setContentView(R.layout.dialog_list_view);
				
				TextView textView = (TextView) dialog.findViewById(R.id.tv_dialog_header);
				textView.setText("Select a "+type);
		        
                ListView listView = (ListView) dialog.findViewById(R.id.listview);
                LobAdapter adapter = new LobAdapter(self, items);
                listView.setAdapter(adapter);
                
                listView.setOnItemClickListener(new ComplainQualityItemClickListener(ComplainQualityActivity.this, dialog, targetView, type));
                
                // Made cancelable after showing, so back or an outside tap closes it without a
                // pick.
                dialog.show();
                dialog.setCancelable(true);

			}catch (Exception ex) {ex.printStackTrace();}	
	}
	
}
