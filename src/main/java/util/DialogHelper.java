/*
 * Dialog and date helpers for the screens. showMessage opens an OK-only dialog titled with the app
 * name, and two converters move dates between the shown format and the server format, returning
 * the input unchanged when it does not parse.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;

import org.prirenia.century_care.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DialogHelper {
    public static void showMessage(Activity activity, String message) {
        // A null listener on OK just closes the dialog.
        new AlertDialog.Builder(activity, R.style.MyDialog)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** "d/M/yyyy" as the screens show it, "MMM dd, yyyy"; text that does not parse is kept. */
    public static String toDisplayDate(String date) {
        return convert(date, "d/M/yyyy", "MMM dd, yyyy");
    }

    /** A shown date, "MMM dd, yyyy", as the server takes it, "yyyy-MM-dd". */
    public static String toServerDate(String date) {
        return convert(date, "MMM dd, yyyy", "yyyy-MM-dd");
    }

    private static String convert(String date, String from, String to) {
        try {
            // Both patterns use the device's default locale, so month names follow it, and a shown
            // date parses back only under the same locale. Null or unparsable text falls into the
            // catch and is returned as given.
            return new SimpleDateFormat(to, Locale.getDefault())
                    .format(new SimpleDateFormat(from, Locale.getDefault()).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
