/*
 * Covers the web and details screens: the menu's FAQ page and its offline reload, a PDF wrapped in
 * a viewer URL, and the payment page with its outside links, cancel page and back confirmation. It
 * also covers the HTML header of the details screen. Screens are opened through the menu, or built
 * straight from an intent that page fills with the extras they read.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WebAndDetailsTest extends ServerTest {
    /**
     * Builds an intent carrying the caption and URL extras.
     */
    private static Intent page(Class<?> screen, String caption, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("webview_caption", caption).putExtra("webview_url", url);
    }

    @Test
    public void theFaqPageOpensFromTheMenuAndReloadsOnlyOnline() {
        WebViewActivity faq = open("E1001", WebViewActivity.class);
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.tvHeaderText)).getText().toString());
        assertEquals(AppConfig.faqUrl, shadowOf(faq.webView).getLastLoadedUrl());
        ConnectivityManager manager = (ConnectivityManager) faq.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the forward button shows the connection toast instead of
        // reloading.
        shadowOf(manager).setActiveNetworkInfo(null);
        faq.findViewById(R.id.ivHeaderForward).performClick();
        assertEquals("You need to have an active internet connection to use this feature.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPdfGoesThroughTheDocsViewer() {
        WebViewActivity pdf = Robolectric.buildActivity(WebViewActivity.class,
                page(WebViewActivity.class, "Scheme", "http://example.test/a.pdf").putExtra("PDF", true)).setup().get();
        // The PDF address is percent-encoded into the url parameter, so ':' becomes %3A and each
        // '/' becomes %2F.
        assertEquals("https://docs.google.com/viewer?url=http%3A%2F%2Fexample.test%2Fa.pdf", shadowOf(pdf.webView).getLastLoadedUrl());
    }

    @Test
    public void landingOnTheCancelPageEndsThePayment() {
        WebViewPaymentActivity payment = open("E1001", WebViewPaymentActivity.class);
        assertEquals(AppConfig.paymentUrl, shadowOf(payment.webView).getLastLoadedUrl());
        // A bank app's link opens in that app, and the page stays.
        assertTrue(shadowOf(payment.webView).getWebViewClient().shouldOverrideUrlLoading(payment.webView, "upi://pay?pa=cement@bank"));
        // A true result means the web view does not load the link itself; a VIEW intent carries
        // the exact URI out instead, and the last loaded URL stays the payment page.
        Intent bank = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertEquals("upi://pay?pa=cement@bank", bank.getDataString());
        assertEquals(AppConfig.paymentUrl, shadowOf(payment.webView).getLastLoadedUrl());
        shadowOf(payment.webView).getWebViewClient().onPageFinished(payment.webView, AppConfig.paymentCancelUrl);
        // Two seconds of looper time let the delayed toast and finish run after the cancel page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void backAsksBeforeCancellingThePayment() {
        WebViewPaymentActivity payment = Robolectric.buildActivity(WebViewPaymentActivity.class,
                page(WebViewPaymentActivity.class, "Payment", AppConfig.paymentUrl)).setup().get();
        payment.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel transaction?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the screen; idle runs whatever the click posted before the
        // check.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(payment.isFinishing());
        payment.onBackPressed();
        // A second back press brings up a new dialog, and its positive button ends the payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void detailsShowTheirHtmlHeaderAndTextAndBlankCloses() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailsActivity.class).putExtra("header_text", "<b>Notice</b>").putExtra("details_text", "Depot closed on Sunday")).setup().get();
        // The header extra is HTML, so the bold tags are gone from the shown text.
        assertEquals("Notice", ((TextView) details.findViewById(R.id.tvHeaderText)).getText().toString());
        assertEquals("Depot closed on Sunday", details.detailsView.getText().toString());

        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class).setup().get();
        blank.findViewById(R.id.ivHeaderBack).performClick();
        assertTrue(blank.isFinishing());
    }
}
