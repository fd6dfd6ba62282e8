/*
 * Reads the folder path for the app's files back from the default shared preferences, under one
 * fixed key.
 */
package util;

import android.content.Context;
import android.preference.PreferenceManager;

public class FileUtil {
    /** The folder, ending in "/", that SplashActivity chose for the app's files. */
    public static String getDirectoryPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("KEY_SET__direcory_path", "");
    }
}
