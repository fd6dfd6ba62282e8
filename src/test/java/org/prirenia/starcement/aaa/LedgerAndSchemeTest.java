/*
 * Covers the quarterly balance ledger and the three kinds of scheme reply, PDF, text and image,
 * each chosen by the user code logged in, plus a refused reply and an unreachable server. The
 * helpers from ServerTest log in, open screens and wait on work that finishes off the main thread.
 * The third argument of next picks the menu entry, here 7 for the quarterly balances.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import config.AppConfig;

import data.PrefsHelper;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LedgerAndSchemeTest extends ServerTest {
    @Test
    public void aQuarterIsAgreedWithARemarkAndShowsItsNewStatusNextTime() {
        MenuActivity menu = logIn("E1001");
        QuaterlyBalanceActivity balances = next(menu, QuaterlyBalanceActivity.class, 7);
        waitFor(() -> balances.ledgerList.getAdapter() != null);
        assertEquals(2, balances.ledgerList.getAdapter().getCount());
        // Builds the second quarter's row straight from the adapter, so its remark field and
        // buttons can be used without the list being laid out.
        View row = balances.ledgerList.getAdapter().getView(1, null, balances.ledgerList);
        ((EditText) row.findViewById(R.id.et_remark)).setText("Matches our books");
        // The remark typed before disagreeing is sent along with the Disagree status.
        row.findViewById(R.id.btn_disagree).performClick();
        assertEquals("The balance of July - September is marked Disagree.", shownMessage());
        // The positive button closes the screen once the work it posts has run on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(balances.isFinishing());

        // Reopening the screen reloads the ledger from the server, which now gives the quarter's
        // new status and the remark that was sent.
        QuaterlyBalanceActivity again = next(menu, QuaterlyBalanceActivity.class, 7);
        waitFor(() -> again.ledgerList.getAdapter() != null);
        row = again.ledgerList.getAdapter().getView(1, null, again.ledgerList);
        assertEquals("Status: Disagree", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Matches our books", ((EditText) row.findViewById(R.id.et_remark)).getText().toString());
    }

    @Test
    public void aPdfSchemeOpensInTheViewer() {
        SchemeListPdfActivity scheme = open("E1001", SchemeListPdfActivity.class);
        // The web view is shown from the start: wait for the page the reply asks for.
        waitFor(() -> shadowOf(scheme.webView).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, scheme.webView.getVisibility());
        assertEquals("https://docs.google.com/viewer?url=" + AppConfig.serverUrl.replace(":", "%3A").replace("/", "%2F") + "files%2Fscheme_E1001.pdf",
                shadowOf(scheme.webView).getLastLoadedUrl());
        assertEquals(View.GONE, scheme.textView.getVisibility());
        // A redirect starts a page before the one before it finished; its dialog goes when the last one ends.
        WebViewClient client = shadowOf(scheme.webView).getWebViewClient();
        client.onPageStarted(scheme.webView, shadowOf(scheme.webView).getLastLoadedUrl(), null);
        // The first page's dialog is kept, because the second onPageStarted replaces
        // scheme.progressDialog.
        ProgressDialog first = scheme.progressDialog;
        client.onPageStarted(scheme.webView, shadowOf(scheme.webView).getLastLoadedUrl(), null);
        client.onPageFinished(scheme.webView, shadowOf(scheme.webView).getLastLoadedUrl());
        // One onPageFinished must close both dialogs, not only the newer one.
        assertFalse(first.isShowing());
        assertFalse(scheme.progressDialog.isShowing());
    }

    @Test
    public void aTextSchemeShowsItsText() {
        // E2002 is answered with a text scheme and E3003 with an image scheme, so these tests
        // differ only in the user who logs in.
        SchemeListPdfActivity scheme = open("E2002", SchemeListPdfActivity.class);
        waitFor(() -> scheme.textView.getText().length() > 0);
        assertEquals("Festive scheme: a gold coin for every 1000 bags lifted", scheme.textView.getText().toString());
        assertEquals(View.GONE, scheme.webView.getVisibility());
    }

    @Test
    public void anImageSchemeShowsTheImageView() {
        SchemeListPdfActivity scheme = open("E3003", SchemeListPdfActivity.class);
        waitFor(() -> scheme.imageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scheme.textView.getVisibility());
    }

    @Test
    public void aRefusedSchemeShowsTheServersMessage() {
        // The unknown code X999 is saved as the user directly, without logging in, so the screen
        // asks the server for a scheme that does not exist.
        PrefsHelper.saveUser(org.robolectric.RuntimeEnvironment.getApplication(), "employee", "X999", "", "", "", "");
        SchemeListPdfActivity scheme = Robolectric.buildActivity(SchemeListPdfActivity.class).setup().get();
        waitFor(() -> scheme.textView.getText().length() > 0);
        assertEquals("No user is registered with code X999.", scheme.textView.getText().toString());

        // With the server gone the request fails, and PostTask shows its connection toast instead
        // of a reply.
        server.stop();
        Robolectric.buildActivity(SchemeListPdfActivity.class).setup();
        waitFor(() -> "You need to have an active internet connection to use this feature.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
