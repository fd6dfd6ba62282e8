/*
 * Base for the app's Robolectric tests: each test gets its own BackendServer in startServer and
 * loses it in stopServer. The helpers reach a screen the way a user would, going from askOtp
 * through logIn to the menu and on through next. Every wait goes through waitFor, which alternates
 * looper runs with short sleeps so that replies from other threads can arrive.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;


import backend.BackendServer;



import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.prirenia.century_care.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in server for each test, and drives the main looper until the app has answered. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Public so that tests can read OTPs from it or stop it early to force a failed request.
     */
    public BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // The folder SplashActivity chooses on each launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("KEY_SET__direcory_path", RuntimeEnvironment.getApplication().getExternalCacheDir() + "/CCARE/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns right after the tap, before any reply, so callers have to wait for the server
     * themselves.
     */
    public LoginActivity askOtp(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.codeInput.setText(code);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login and OTP screens as a user does; returns the menu reached. */
    public MenuActivity logIn(String code) {
        LoginActivity login = askOtp(code);
        // Both must hold: the server has issued an OTP for code, and login has started its next
        // screen.
        waitFor(() -> server.otpFor(code) != null && shadowOf(login).peekNextStartedActivity() != null);
        OtpActivity otp = next(login, OtpActivity.class);
        otp.otpInput.setText(server.otpFor(code));
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        return next(otp, MenuActivity.class);
    }

    /** Logs in and opens the menu entry that starts type. */
    public <T extends Activity> T open(String code, Class<T> type) {
        // The menu position is the index of type in MenuActivity.SCREENS; a type that is not
        // listed gives -1.
        return next(logIn(code), type, Arrays.asList(MenuActivity.SCREENS).indexOf(type));
    }

    /** Opens menu entry index, which starts type. */
    public static <T extends Activity> T next(MenuActivity menu, Class<T> type, int index) {
        ((ListView) menu.findViewById(R.id.lv_menu)).performItemClick(null, index, index);
        return next(menu, type);
    }

    /** Runs the main looper until condition holds (background tasks and loopj replies land there). */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 1500 rounds with a 10 ms sleep each, so at least about 15 seconds; the sleep gives
        // server and task threads time between looper runs.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a message dialog (not a progress dialog) and gives its message. */
    public static String shownMessage() {
        // ProgressDialog is an AlertDialog, so without this check a loading spinner would count as
        // the message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The activity that activity started last, created and shown. */
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        // getNextStartedActivity consumes the intent, unlike the peek in logIn, so each call moves
        // on to the following start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // Built from the same intent, so the screen sees the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
