/*
 * Covers login by employee code and OTP, the checks made before any request, the resend timer, and
 * the data the app keeps once a user is in. logIn, askOtp and shownMessage come from ServerTest. A
 * broker's data is keyed by its broker and branch codes, not by the code typed in.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import config.AppConfig;

import data.PrefsHelper;

import database.PerformanceDataHelper;

import java.time.Duration;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends ServerTest {
    @Test
    public void logsInWithTheOtpAndKeepsTheUser() {
        // After login, the prefs, the local database and the static fields of AppConfig all hold
        // the user's data.
        logIn("E1001");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(PrefsHelper.isLoggedIn(app));
        assertEquals("employee", PrefsHelper.getUserType(app));
        assertEquals("E1001", PrefsHelper.getEmployeeCode(app));
        assertEquals("B0017", PrefsHelper.getBranchCode(app));
        PerformanceDataHelper db = new PerformanceDataHelper(app);
        assertEquals("Asha Verma", db.getUserDetail("customer_name"));
        // Two FOR destinations and two sub dealers from the login reply are kept in the local
        // database.
        assertEquals(2, db.getDestinations("FOR").size());
        assertEquals(2, db.getSubDealers().size());
        assertEquals("E1001", AppConfig.employeeCode);
    }

    @Test
    public void anEmptyCodeSendsNothing() {
        // A code of blanks counts as empty, so only a toast appears: no OTP is requested and no
        // screen opens.
        LoginActivity login = askOtp("  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter your employee code", ShadowToast.getTextOfLatestToast());
        assertTrue(server.otps.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndStays() {
        LoginActivity login = askOtp("X999");
        // For an unknown code the server's own message is shown, and no screen opens.
        assertEquals("No user is registered with code X999.", shownMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resendOpensWhenTheTimerEndsAndClosesAgainOnResend() {
        // OtpActivity is built on its own here, so the code it works with is placed in
        // AppConfig.tempEmpCode by hand.
        AppConfig.tempEmpCode = "E1001";
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        assertFalse(otp.resendButton.isEnabled());
        assertEquals(Color.GRAY, otp.resendButton.getCurrentTextColor());
        // Once RESEND_WAIT_MILLIS has passed on the main looper's clock, resend becomes enabled
        // and turns black instead of gray.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OtpActivity.RESEND_WAIT_MILLIS));
        assertTrue(otp.resendButton.isEnabled());
        assertEquals(Color.BLACK, otp.resendButton.getCurrentTextColor());
        otp.resendButton.performClick();
        // Resend is polled until disabled, since it goes gray again only after the new OTP has
        // been requested.
        waitFor(() -> !otp.resendButton.isEnabled());
        // The server now holds a four-digit OTP for E1001.
        assertEquals(4, server.otpFor("E1001").length());
    }

    @Test
    public void aWrongOtpShowsTheServersMessage() {
        LoginActivity login = askOtp("E1001");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        OtpActivity otp = next(login, OtpActivity.class);
        // Whichever of "0000" and "1111" differs from the real OTP is typed, so the code entered
        // is always wrong.
        otp.otpInput.setText(server.otpFor("E1001").equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals("The OTP is not correct.", shownMessage());
        assertFalse(PrefsHelper.isLoggedIn(otp));
    }

    @Test
    public void aBrokerIsKeyedByTheBrokerCodeAndEachMenuEntryOpensItsScreen() {
        MenuActivity menu = logIn("E2002");
        // E2002 logs in as a broker, whose code and branch replace the typed employee code.
        assertEquals("BRK42", AppConfig.employeeCode);
        assertEquals("B0042", AppConfig.branchCode);
        ListView entries = menu.findViewById(R.id.lv_menu);
        // getNextStartedActivity consumes each started intent, so every pass sees only the screen
        // its own entry opened.
        for (int i = 0; i < MenuActivity.SCREENS.length; i++) {
            entries.performItemClick(null, i, i);
            assertEquals(MenuActivity.SCREENS[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
