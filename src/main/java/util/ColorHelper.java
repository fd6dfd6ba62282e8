/*
 * A single pass-through to ContextCompat.getColor, which resolves a colour resource on any API
 * level.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorHelper {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
