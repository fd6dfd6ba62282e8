/*
 * Shows a splash layout, records a cache directory path in the default shared preferences, and
 * after a 3-second delay makes sure a database file exists before moving to the menu or login
 * screen. onCreate resets two AppConfig values, calls startAppFlow to schedule that delayed check,
 * and then asks Firebase Messaging for a push token, which PrefsHelper stores. The delayed
 * runnable and the token callback both reach the activity through the activity field.
 */
package org.prirenia.starcement.aaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import data.PrefsHelper;

import app.performance.AppBaseActivity;
import app.performance.CrashHandler;

import config.AppConfig;

import util.DialogHelper;
import util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.prirenia.century_care.R;

public class SplashActivity extends AppBaseActivity {
    /**
     * Holds this instance so the anonymous runnable and listener can pass it as a Context.
     */
    public SplashActivity activity;
    /**
     * Set by the delayed runnable; it decides whether the user is routed onward or shown the admin
     * message.
     */
    public Boolean dbReady = false;
    /**
     * Placeholder only; onCreate replaces it before startAppFlow reads its path.
     */
    public File cacheDir = new File("");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        // Set Android parent directory Path
        cacheDir = new File(this.getExternalCacheDir(), "CCARE");

        try {
            Log.d("App_Pakage_Name ", "" + getPackageName());
            AppConfig.launchFlag = false;
            // startAppFlow only schedules the routing work, so the token request below starts at
            // once rather than after the delay.
            startAppFlow();
            //request push-notification id
            requestPushNotificationsId();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not setup threw, so tempEmpCode is always cleared on launch.
            AppConfig.tempEmpCode = "";
        }

    }

    public final void startAppFlow() {
        try {
            //set absolute directory path
            String directory_path = "" + cacheDir.getAbsolutePath() + "/";
            // The stored path ends in a slash (for example "<cache>/CCARE/"), so a file name can
            // be appended directly.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("KEY_SET__direcory_path", directory_path);
            editor.apply();
            // A Handler built without a Looper uses the current thread's looper, here the main
            // thread, so the runnable can start activities and show dialogs.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the database file already exists, nothing is created and the app is ready
                    // at once.
                    if (new File("" + FileUtil.getDirectoryPath(activity) + "CCARE_main.db").exists()) {
                        dbReady = true;
                    } else {
                        try {
                            File dir = new File(FileUtil.getDirectoryPath(activity));
                            if (dir.exists()) {
                            } else {
                                // mkdir creates only the final directory level.
                                dir.mkdir();
                            }
                            File file = new File(FileUtil.getDirectoryPath(activity) + "CCARE_main.db");
                            if (file.exists()) {
                            } else {
                                // createNewFile makes an empty file; any exception here goes to
                                // the catch, which clears dbReady and asks the user to log in
                                // again.
                                file.createNewFile();
                            }
                            dbReady = true;
                        } catch (Exception cfe) {
                            dbReady = false;
                            DialogHelper.showMessage(activity, "Error in creating file \n Please re-login.");
                        }
                    }
                    if (dbReady) {
                        boolean errorOccured = false;
                        try {
                            if (PrefsHelper.isLoggedIn(activity)) {
                                // matches("") is true only for an empty string, so after trim a
                                // blank employee code sends the user to login.
                                if (!PrefsHelper.getEmployeeCode(activity).trim().matches("")) {
                                    // Stores today's date as an eight-digit year-month-day string
                                    // in AppConfig.currentDate before the menu opens.
                                    String dt = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
                                    AppConfig.currentDate = dt;
                                    startActivity(new Intent(activity, MenuActivity.class));
                                    finish();
                                } else {
                                    startActivity(new Intent(activity, LoginActivity.class));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(activity, LoginActivity.class));
                                finish();
                            }
                        } catch (Exception ee) {
                            errorOccured = true;
                            ee.printStackTrace();
                        } finally {
                            // Reached only when the login check or startActivity threw; the
                            // logged-in flag is then cleared and login is opened instead.
                            if (errorOccured) {
                                PrefsHelper.setLoggedIn(activity, false);
                                startActivity(new Intent(activity, LoginActivity.class));
                                finish();
                            }
                        }
                        // Only once the next screen is started; an error dialog stays to be read.
                        finishAffinity();
                    } else {
                        // Reached only after the file-creation catch, which has already shown its
                        // own dialog, so the user sees two messages and the splash stays open.
                        DialogHelper.showMessage(activity,"Please Contact with Admin.");
                    }
                }
            }, 3000);
            //crash log handler
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPushNotificationsId() {
        try {
            // The callback always writes a push token: the value from task.getResult(), or the
            // fixed string "dummy" in the other branch.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed token task stores a fixed string and returns without calling
                    // getResult, because Task.getResult throws on a failed task.
                    if (!task.isSuccessful()) {
                        PrefsHelper.setPushToken(activity, "dummy");
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    PrefsHelper.setPushToken(activity, token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
