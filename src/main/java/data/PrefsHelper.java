/*
 * Static accessors over one private SharedPreferences file that holds a login flag, a push token
 * and the user fields from the OTP reply. Every getter falls back to false or an empty string when
 * nothing is stored, so callers can read before login without null checks. Writes use apply, so
 * they are queued and the call returns at once.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user, kept in the app's preferences. */
public class PrefsHelper {
    /**
     * Every method opens the same file by name, so all keys live in one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ccare_user", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // apply writes to disk in the background, but a read made right after in the same process
        // already sees the new value.
        prefs(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    public static void setPushToken(Context context, String token) {
        prefs(context).edit().putString("push_token", token).apply();
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString("push_token", "");
    }

    /** Keeps the fields of the user that the OTP check returned. */
    public static void saveUser(Context context, String userType, String employeeCode, String brokerCode,
                                String brokerName, String brokerLob, String branchCode) {
        // All six fields go in one edit, so they are applied together. Passing null for a field
        // removes that key, and its getter then returns an empty string.
        prefs(context).edit().putString("user_type", userType).putString("employee_code", employeeCode)
                .putString("broker_code", brokerCode).putString("broker_name", brokerName)
                .putString("broker_lob", brokerLob).putString("branch_code", branchCode).apply();
    }

    public static String getUserType(Context context) {
        return prefs(context).getString("user_type", "");
    }

    public static String getEmployeeCode(Context context) {
        return prefs(context).getString("employee_code", "");
    }

    public static String getBrokerCode(Context context) {
        return prefs(context).getString("broker_code", "");
    }

    public static String getBrokerName(Context context) {
        return prefs(context).getString("broker_name", "");
    }

    public static String getBrokerLob(Context context) {
        return prefs(context).getString("broker_lob", "");
    }

    public static String getBranchCode(Context context) {
        return prefs(context).getString("branch_code", "");
    }
}
