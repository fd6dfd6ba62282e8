/*
 * Wraps one check: hasPermission asks ContextCompat whether the activity holds CAMERA. It does not
 * request the permission.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Tells whether the camera permission, the one the complaint screens ask for, is granted. */
public class PermissionHelper {
    public final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        // Only PERMISSION_GRANTED counts; a denied permission returns false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
