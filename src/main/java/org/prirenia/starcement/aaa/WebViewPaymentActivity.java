/*
 * Runs a payment page in a WebView, with the same progress-dialog and redirect handling as
 * WebViewActivity and the same openInItsApp helper for links that are not web links. Back, from
 * the key or the header icon, asks for confirmation instead of leaving. When a finished page's
 * address equals AppConfig.paymentSuccessUrl or paymentCancelUrl, a toast shows the outcome after
 * two seconds and the screen finishes.
 */
package org.prirenia.starcement.aaa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;
import app.performance.ActivityDialogClickListener;

import config.AppConfig;

import util.NetworkUtils;

import org.prirenia.century_care.R;

public class WebViewPaymentActivity extends AppBaseActivity {
    public WebView webView;
    public boolean pageLoaded = true;
    public boolean redirected = false;
    public ProgressDialog progressDialog;
    public WebViewPaymentActivity context;
    public String url = "";

    @Override
    public final void onBackPressed() {
        try {
            // setCancelable(false) means neither an outside tap nor Back closes the question, so
            // the user must pick Yes or Continue; Yes hands this activity to
            // ActivityDialogClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialog);
            builder.setMessage("Do you want to cancel transaction?");
            builder.setPositiveButton("Yes", new ActivityDialogClickListener(this));
            builder.setNegativeButton("Continue", new DismissClickListener());
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // A page still loading leaves the dialog shown: it goes with the screen.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_activity);
        try {
            this.context = this;
            // Unlike WebViewActivity, no message and no setCancelable(false) are set, so this
            // dialog keeps ProgressDialog's defaults and Back can close it while a page loads.
            this.progressDialog = new ProgressDialog(this);
            ((ImageView)this.findViewById(R.id.ivHeaderBack)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebViewPaymentActivity.this.onBackPressed();
                }
            });
            ((TextView)this.findViewById(R.id.tvHeaderText)).setText(this.getIntent().getStringExtra("webview_caption"));
            this.webView = (WebView)this.findViewById(R.id.wv_FAQ);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.url = this.getIntent().getStringExtra("webview_url");
            // No forward icon is wired here, so if the device is offline at start, only the toast
            // from reload appears and nothing loads.
            this.reload(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload(View view) {
        if (NetworkUtils.isConnected(this.context)) {
            this.webView.loadUrl("" + this.url);
            this.webView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {
                    // Same redirect rule as WebViewActivity: a finish that follows a redirect
                    // keeps the dialog and clears the flag, and the next finish closes it.
                    boolean wasRedirected = redirected;
                    if (!wasRedirected) {
                        pageLoaded = true;
                    }
                    if (pageLoaded && !wasRedirected) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else {
                        redirected = false;
                    }
                    // The payment flow ends when the gateway lands on the success or cancel page.
                    if (url.equalsIgnoreCase(AppConfig.paymentSuccessUrl)) {
                        // The 2000 ms wait keeps the landing page on screen for two seconds before
                        // the toast and finish.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(WebViewPaymentActivity.this.context, "Transaction done Successfully", Toast.LENGTH_SHORT).show();
                                WebViewPaymentActivity.this.finish();
                            }
                        }, 2000L);
                    } else if (url.equalsIgnoreCase(AppConfig.paymentCancelUrl)) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(WebViewPaymentActivity.this.context, "Transaction cancelled", Toast.LENGTH_SHORT).show();
                                WebViewPaymentActivity.this.finish();
                            }
                        }, 2000L);
                    }
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageLoaded = false;
                    progressDialog.show();
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links that are not web links go to their app through WebViewActivity's
                    // helper, and the WebView does not load them.
                    if (WebViewActivity.openInItsApp(WebViewPaymentActivity.this, url)) {
                        return true;
                    }
                    if (!pageLoaded) {
                        redirected = true;
                    }
                    pageLoaded = false;
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            Toast.makeText(this.context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
        }
    }

}
