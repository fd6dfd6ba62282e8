/*
 * Lets an employee file a grievance with an optional square image, or view one filed earlier.
 * onCreate picks the mode from the "json_row" extra. View mode fills read-only detail fields and
 * loads the stored image with Glide. Compose mode hides the details and shows the send control.
 * Images come from chooseYourImage through ImagePickerActivity, via the camera (after a permission
 * round trip) or the gallery, and both return to onActivityResult under request code 100, which
 * stores imageFile for send_complain to post to AppConfig.grievanceUrl.
 */
package org.prirenia.starcement.aaa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.ActivityDialogClickListener;
import app.performance.AppBaseActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import permission.PermissionHelper;

import config.AppConfig;

import util.NetworkUtils;

import compat.PermissionRequester;

import java.io.File;

import my_crop.vola.ImagePickerActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.prirenia.century_care.R;
import org.json.JSONObject;

public class ComplainGrievanceActivity extends AppBaseActivity {
    /**
     * Self-reference set in onCreate; anonymous listeners, async callbacks and the static
     * showMessage all reach the activity through it, so it must be set before any of them run.
     */
    public ComplainGrievanceActivity activity;
    public PermissionHelper permissionHelper;
    public EditText complaintText;
    /**
     * Replaced by onActivityResult with the picked image's path; send_complain attaches it only
     * when the file exists.
     */
    public File imageFile = new File("");
    /**
     * The four detail views are bound only in view mode, so they stay null while composing a new
     * grievance.
     */
    public TextView sendView,complainNoView,statusView,initialFindingsView,actionTakenView;
    public LinearLayout detailsLayout,bottomDetailsLayout;
    public ImageView uploadImageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_grievance);

        // One catch guards the whole setup. A malformed json_row throws at the JSONObject
        // constructor after the layouts were already made visible and send hidden, leaving a blank
        // details screen rather than a crash.
        try {
            activity = this;
            permissionHelper = new PermissionHelper(activity);
            TextView headerTV = findViewById(R.id.tvHeaderText);
            headerTV.setText("Grievances");

            ImageView backImg = findViewById(R.id.ivHeaderBack);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            complaintText = findViewById(R.id.et_complain_text);
            sendView = findViewById(R.id.tv_send);
            detailsLayout = findViewById(R.id.ll_comp_details);
            bottomDetailsLayout = findViewById(R.id.ll_ll_comp_details_btm);

            uploadImageView = findViewById(R.id.iv_upload);

            uploadImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseYourImage(v);
                }
            });

            // Presence of the extra alone decides the mode; its content is not checked before the
            // layouts switch.
            if(getIntent().hasExtra("json_row")){
                detailsLayout.setVisibility(View.VISIBLE);
                bottomDetailsLayout.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.GONE);

                complainNoView = findViewById(R.id.tv_complain_no);
                statusView = findViewById(R.id.tv_complain_status);
                initialFindingsView = findViewById(R.id.tv_initial_findings);
                actionTakenView = findViewById(R.id.tv_actual_action_taken);

                String inputJson = getIntent().getStringExtra("json_row");
                JSONObject jsonObject = new JSONObject(inputJson);
                // optString yields an empty string for a missing key, so absent fields show blank
                // instead of throwing.
                complainNoView.setText(jsonObject.optString("sl_no"));
                statusView.setText(jsonObject.optString("current_status"));
                initialFindingsView.setText(jsonObject.optString("initial_finding"));
                actionTakenView.setText(jsonObject.optString("actual_action_taken"));
                complaintText.setText(jsonObject.optString("complaint_text"));
                // Disabled so a filed complaint's text cannot be edited; with send hidden there is
                // no way to resubmit it.
                complaintText.setEnabled(false);

                // DATA caches the original downloaded bytes on disk; default_ shows while loading
                // and replaces the image if loading fails.
                Glide.with(this)
                        .load(jsonObject.optString("img_file"))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.default_)
                        .error(R.drawable.default_)
                        .into(uploadImageView);
            }else{
                detailsLayout.setVisibility(View.GONE);
                bottomDetailsLayout.setVisibility(View.GONE);
                sendView.setVisibility(View.VISIBLE);
            }



        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Static and handed the activity explicitly, so async callbacks can call it; the dialog's only
     * button is OK, handled by ActivityDialogClickListener.
     */
    public static void showMessage(ComplainGrievanceActivity activity, String message){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity, R.style.MyDialog);

            TextView title = new TextView(activity.activity);
            title.setText(activity.getResources().getString(R.string.app_name));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(activity.activity.getResources().getColor(R.color.black));
            title.setTextSize(14);
            title.setBackgroundColor(Color.parseColor("#f3f3f3"));
            title.setPadding(15, 30, 15, 30);

            builder.setCustomTitle(title);
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of failing.
            builder.setMessage(""+message);

            builder.setNegativeButton("OK", new ActivityDialogClickListener(activity));

            // Not cancelable, so Back or an outside tap cannot dismiss it; only OK closes it.
            builder.setCancelable(false);
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-item picker; each call rebuilds permissionHelper before the camera branch checks
     * it.
     */
    public void chooseYourImage(View view) {
        //  User can choose desired option from Camera and gallery
        permissionHelper = new PermissionHelper(activity);
        final CharSequence[] options = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.MyDialog);

        TextView title = new TextView(this.activity);
        title.setText("Upload image from");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(activity.getResources().getColor(R.color.black));
        title.setTextSize(14);
        title.setBackgroundColor(Color.parseColor("#f3f3f3"));
        title.setPadding(0, 30, 0, 30);

        builder.setCustomTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Branches compare the label text, so renaming an entry in options must be
                    // mirrored here or that choice silently does nothing.
                    if (options[which].equals("Camera")) {

                        try {

                            // Runtime permission checks exist only from Android M; below that the
                            // camera opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!permissionHelper.hasPermission()) {
                                    // Request code 200 is the one onRequestPermissionsResult waits
                                    // for; the camera opens from there once granted.
                                    PermissionRequester.requestPermissions(ComplainGrievanceActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                                } else {
                                    openCamera();
                                }
                            } else {
                                openCamera();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (options[which].equals("Gallery")) {

                        try {
                            Intent galleryIntent = new Intent(getApplicationContext(), ImagePickerActivity.class);
                            // Passes picker option 1, where openCamera passes 0, with a locked 1:1
                            // crop ratio.
                            galleryIntent.putExtra("image_picker_option", 1);
                            galleryIntent.putExtra("lock_aspect_ratio", true);
                            galleryIntent.putExtra("aspect_ratio_x", 1);
                            galleryIntent.putExtra("aspect_ratio_Y", 1);
                            // Uses request code 100, the same as the camera, so one
                            // onActivityResult branch handles both sources.
                            activity.startActivityForResult(galleryIntent, 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally dismisses the chooser even when the chosen branch throws.
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen opened from onRequestPermissionsResult also uses code 100; any
        // result other than RESULT_OK is ignored here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent or a missing "path" extra throws inside the try, leaving
                // imageFile and the preview unchanged.
                Uri uri = data.getParcelableExtra("path");
                // The upload later reads whatever local path this Uri names, so the picker's
                // result must point at a readable file.
                imageFile = new File(uri.getPath());
                uploadImageView.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 200){
            try {
                // Re-checks through permissionHelper rather than reading grantResults. If still
                // not granted, the user is sent to this app's system settings page instead of
                // being asked again.
                if (permissionHelper.hasPermission()) {
                    openCamera();
                }else{
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package-scheme Uri with this app's name selects its own details page.
                    Uri uri = Uri.fromParts("package",getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 100);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void send_complain(View view){
        try {
            // After trimming, matches("") is true only for an empty string, e.g. "   " becomes ""
            // and only a toast is shown, with no request made.
            if(complaintText.getText().toString().trim().matches("")){
                Toast.makeText(activity,"Please enter complaint text",Toast.LENGTH_SHORT).show();
            }else{
                // The connectivity check runs before the progress dialog, so an offline tap shows
                // just a toast.
                if(NetworkUtils.isConnected(activity)){
                    // Non-cancelable so the user cannot act while the post is pending; each
                    // callback dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Please wait..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    RequestParams requestParams = new RequestParams();
                    // entry_type is fixed to GRIEVANCE while notification_no and complaint_date go
                    // as empty strings; emp_code comes from the shared AppConfig.
                    requestParams.put("emp_code",AppConfig.employeeCode);
                    requestParams.put("entry_type","GRIEVANCE");
                    requestParams.put("notification_no","");
                    requestParams.put("complaint_date","");
                    requestParams.put("complaint_text", complaintText.getText().toString().trim() + "");
                    // Sent only once a picked image exists: loopj refuses a missing file.
                    if(imageFile.exists()) requestParams.put("img_file",imageFile);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The post is asynchronous, so send_complain returns at once and every outcome
                    // is handled in the callbacks below.
                    client.post(AppConfig.grievanceUrl, requestParams,new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Decoded with the platform default charset.
                            String response = new String(responseBody);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a process_status of "yes" in any case, such as "YES", sets
                                // the global flag. The server's process_message is shown whether
                                // or not it succeeded.
                                if(jsonObject.has("process_status") && jsonObject.getString("process_status").equalsIgnoreCase("yes")){
                                    AppConfig.complaintRegistered = true;
                                }
                                showMessage(activity, jsonObject.optString("process_message"));
                            }catch (Exception e){
                                e.printStackTrace();
                                // A response that is not valid JSON gets the same connectivity
                                // toast as a network failure, so the two cannot be told apart from
                                // the screen.
                                Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                            }finally {
                                // The finally dismisses the progress dialog on parse success or
                                // failure alike.
                                progressDialog.dismiss();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Dismissed before the toast so the blocking dialog never outlives a
                            // failed request.
                            progressDialog.dismiss();
                            Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //  Open Camera
    public final void openCamera() {
        // Picker option 0 with a locked 1:1 crop, and the bitmap capped at 1000 by 1000. Request
        // code 100 routes the result to the same handler as the gallery.
        try {
            Intent openCamera = new Intent(ComplainGrievanceActivity.this, ImagePickerActivity.class);
            openCamera.putExtra("image_picker_option", 0);
            openCamera.putExtra("lock_aspect_ratio", true);
            openCamera.putExtra("aspect_ratio_x", 1);
            openCamera.putExtra("aspect_ratio_Y", 1);
            openCamera.putExtra("set_bitmap_max_width_height", true);
            openCamera.putExtra("max_width", 1000);
            openCamera.putExtra("max_height", 1000);
            startActivityForResult(openCamera, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
