/*
 * Shows one web page, taking its caption and address from the intent extras "webview_caption" and
 * "webview_url". With a "PDF" extra, the address is wrapped in the Google Docs viewer. reload
 * loads the address and installs a WebViewClient that loads every http(s) link inside the view,
 * hands other schemes to openInItsApp, and shows a progress dialog while a page loads. The
 * pageLoaded and redirected fields, shared by the client's callbacks, keep the dialog up across a
 * redirect, so it closes only when the final page finishes.
 */
package org.prirenia.starcement.aaa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;

import util.NetworkUtils;

import org.prirenia.century_care.R;

public class WebViewActivity extends AppBaseActivity {
    public WebView webView;
    /**
     * False from a page's start until its finish; true before the first load.
     */
    public boolean pageLoaded = true;
    /**
     * Set when a new link is loaded before the current page has finished, which marks that page's
     * finish as an intermediate one.
     */
    public boolean redirected = false;
    public ProgressDialog progressDialog;
    public WebViewActivity context;
    public String url = "";

    @Override
    public final void onBackPressed() {
        this.finish();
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
    @SuppressLint(value={"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_activity);
        try {
            this.context = this;
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Please Wait...");
            ((ImageView)this.findViewById(R.id.ivHeaderBack)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebViewActivity.this.onBackPressed();
                }
            });
            ((TextView)this.findViewById(R.id.tvHeaderText)).setText(this.getIntent().getStringExtra("webview_caption"));
            this.webView = (WebView)this.findViewById(R.id.wv_FAQ);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.url = this.getIntent().getStringExtra("webview_url");
            if (this.getIntent().hasExtra("PDF")) {
                // The address is encoded so its own query characters stay inside the viewer's url
                // parameter.
                this.url = "https://docs.google.com/viewer?url=" + Uri.encode(this.url);
            }
            this.reload(null);
            ((ImageView)this.findViewById(R.id.ivHeaderForward)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (NetworkUtils.isConnected(WebViewActivity.this.context)) {
                        WebViewActivity.this.reload(null);
                    } else {
                        Toast.makeText(WebViewActivity.this.context, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens a link that is not http(s), such as a bank app's or tel:, in its app; false for a web link. */
    public static boolean openInItsApp(Activity activity, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            // A failure, such as no app for the scheme, is only printed; true is still returned,
            // so the WebView does not try to load the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void reload(View view) {
        if (NetworkUtils.isConnected(this.context)) {
            this.webView.loadUrl("" + this.url);
            // Each reload installs a new client, but the state lives in the activity's fields, so
            // it carries over.
            this.webView.setWebViewClient(new WebViewClient() {

                // Worked case: page A is loading when a link to B comes in, so redirected becomes
                // true. A's finish then clears redirected and keeps the dialog, and B's finish
                // sets pageLoaded and dismisses it.
                public void onPageFinished(WebView view, String url) {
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
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageLoaded = false;
                    // The user cannot cancel the dialog while a page loads.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                // Returning true after loading the link in this view keeps every web link here
                // instead of opening a browser.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (WebViewActivity.openInItsApp(WebViewActivity.this, url)) {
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
