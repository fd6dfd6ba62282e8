/*
 * Checks where SplashActivity sends the app after its delay. It goes to login when no one is
 * logged in, or when the login flag is set without a saved employee code. It goes to the menu once
 * a user with employee code E1001 is saved and flagged as logged in. Every launch also requires
 * the main database file in the chosen directory.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import data.PrefsHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.FileUtil;

public class SplashActivityTest extends ServerTest {
    /** Launches the app as the manifest does and lets the 3-second delay pass. */
    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper clock by three seconds so the delayed hand-off runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(new File(FileUtil.getDirectoryPath(splash) + "CCARE_main.db").exists());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void opensMenuForALoggedInEmployee() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        PrefsHelper.saveUser(app, "employee", "E1001", "", "", "", "B0017");
        PrefsHelper.setLoggedIn(app, true);
        assertEquals(MenuActivity.class.getName(), launch());
    }

    @Test
    public void opensLoginWhenLoggedInWithoutAnEmployeeCode() {
        PrefsHelper.setLoggedIn(org.robolectric.RuntimeEnvironment.getApplication(), true);
        assertEquals(LoginActivity.class.getName(), launch());
    }
}
