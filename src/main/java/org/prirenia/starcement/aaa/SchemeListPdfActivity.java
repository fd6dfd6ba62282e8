/*
 * Fetches a scheme for the signed-in user and shows it in one of three views: a WebView for a PDF,
 * a TextView for text or the server's refusal, and an ImageView for any other type. onCreate
 * stores the user's code in the static AppConfig.employeeCode and starts LoadSchemeTask. That
 * task's onPostExecute reads scheme_type and scheme_val and switches which of the three views is
 * visible. For a PDF, loadPdf opens the file through an online document viewer and installs a
 * WebViewClient. The client uses pageReady and redirecting to keep a progress dialog up until a
 * page that was not left by a redirect finishes. The progressDialog field is shared by the task,
 * the client and onDestroy, each of which replaces or closes whatever dialog it currently holds.
 */
package org.prirenia.starcement.aaa;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import data.PrefsHelper;

import config.AppConfig;

import util.NetworkUtils;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.prirenia.century_care.R;
import org.json.JSONObject;

/**
 * Activity used to show the scheme as a pdf file, text or image
 */
public class SchemeListPdfActivity extends AppBaseActivity {
    public SchemeListPdfActivity activity;
    public WebView webView;
    public ProgressDialog progressDialog;// Shown while loading
    public boolean pageReady = true; // Set to false before loading url
    public boolean redirecting = false; // Set to true if override redirect
    public TextView textView;
    public ImageView imageView;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        try {
            activity = SchemeListPdfActivity.this;
            String user_role = PrefsHelper.getUserType(SchemeListPdfActivity.this);
            if (user_role.equalsIgnoreCase("broker")) {
                AppConfig.employeeCode = PrefsHelper.getBrokerCode(activity);
            } else {
                AppConfig.employeeCode = PrefsHelper.getEmployeeCode(activity);
            }
            webView = (WebView) findViewById(R.id.wv_FAQ);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            textView = (TextView) findViewById(R.id.tv_scheme_text);
            imageView = (ImageView) findViewById(R.id.iv_scheme_img);

            TextView headerText = (TextView) findViewById(R.id.tvHeaderText);
            headerText.setText("SCHEME");
            ImageView ivHeaderBack = (ImageView) findViewById(R.id.ivHeaderBack);
            ivHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // When offline, the three views keep their layout state and only a toast appears.
            if (NetworkUtils.isConnected(activity)) {
                new LoadSchemeTask(activity).execute();
            } else {
                Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // A page still loading leaves the dialog shown: it goes with the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks the connection on the UI thread, then starts the load and attaches the client that
     * drives the progress dialog.
     */
    public final void loadPdf(String pdf_url) {
        if (NetworkUtils.isConnected(activity)) {
            // Joining with "" turns a null argument into the text "null" instead of passing null.
            webView.loadUrl("" + pdf_url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Dismiss the loader only when the final page, not a redirect, has finished
                    if (!redirecting) {
                        pageReady = true;
                    }
                    // Trace of one redirect: onPageStarted sets pageReady to false, so
                    // shouldOverrideUrlLoading sets redirecting. When the first page finishes,
                    // pageReady stays false and the else branch clears redirecting. The target
                    // page then starts a fresh dialog, and its finish sets pageReady and dismisses
                    // that dialog.
                    if (pageReady && !redirecting) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        redirecting = false;
                    }
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageReady = false;
                    // A page may start before the one before it finished: its dialog goes first.
                    if (progressDialog != null) progressDialog.dismiss();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Updating please wait..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // When WebViewActivity.openInItsApp returns true, returning true here means
                    // the WebView loads nothing itself for that url.
                    if (WebViewActivity.openInItsApp(activity, url)) {
                        return true;
                    }
                    // A url requested before the current page finished counts as a redirect; one
                    // requested after it finished does not.
                    if (!pageReady) {
                        redirecting = true;
                    }
                    pageReady = false;
                    // The url is loaded here and true is returned, so the flags above are already
                    // set when its onPageStarted runs.
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
        }
    }

    public final class LoadSchemeTask extends
            AsyncTask<String, Void, String> {
        public Context context;
        /**
         * Empty until a reply parses; onPostExecute reads it even when no request was made.
         */
        public JSONObject jsonObjectRoot = new JSONObject();

        public LoadSchemeTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's field, so onDestroy and the WebView client can close it
            // too.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Updating please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final String doInBackground(String... strings) {
            String result = "";
            try {
                // When offline, result stays "" and jsonObjectRoot stays empty, which
                // onPostExecute shows as an empty message text.
                if (NetworkUtils.isConnected(context)) {
                    try {
                        String url = AppConfig.schemeUrl;
                        ArrayList<NameValuePair> params = new ArrayList<>(2);
                        params.add(new BasicNameValuePair("emp_code", AppConfig.employeeCode));
                        result = NetworkUtils.postData(context, url, params);
                        jsonObjectRoot = new JSONObject(result);
                    } catch (Exception ex) {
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
                // A failed request or an unreadable reply shows the connection toast, as the
                // other screens do; otherwise the reply decides what is shown.
                if (result.equalsIgnoreCase("Network Failure")) {
                    Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                } else if (jsonObjectRoot.has("process_status") && jsonObjectRoot.getString("process_status").equalsIgnoreCase("yes")) {
                    // scheme_type is compared ignoring case. A missing type reads as "" and falls
                    // through to the image branch.
                    if (jsonObjectRoot.optString("scheme_type").equalsIgnoreCase("PDF")) {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        // scheme_val is encoded after the viewer prefix, so that its own query
                        // stays part of the address the viewer renders.
                        String url = "https://docs.google.com/viewer?url=" + Uri.encode(jsonObjectRoot.optString("scheme_val"));
                        // loadPdf checks the connection again and shows a toast instead of loading
                        // if it is gone.
                        loadPdf(url);
                    } else if (jsonObjectRoot.optString("scheme_type").equalsIgnoreCase("TEXT")) {
                        textView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        // scheme_val is set as plain text.
                        textView.setText(jsonObjectRoot.optString("scheme_val"));
                    } else {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        // Glide keeps both the loaded image and its transformed form in its disk
                        // cache, and shows R.drawable.default_ if the load fails.
                        Glide.with(context).load(jsonObjectRoot.optString("scheme_val")).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_).into(imageView);
                    }
                } else {
                    // A refused request shows process_message centred in the text view; a missing
                    // message leaves the text empty.
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    String message = jsonObjectRoot.optString("process_message");
                    textView.setText(message);
                    textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
                }
            } catch (Exception e) {
                // Any exception while showing the reply falls back to the default image shown
                // alone.
                e.printStackTrace();
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.default_);
            } finally {
                // Closes the task's own dialog. The WebView's page callbacks run later on this
                // thread and create their own.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }
}
