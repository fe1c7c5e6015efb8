/*
 * Makes one decision per call, in a fixed order. If the permission is already granted, nothing
 * happens. If the system asks for a rationale, two callbacks fire. A first-ever request is
 * recorded and then reported. Anything else is reported as disabled. The preference flag is the
 * only state kept between calls, and nothing here ever clears it.
 */
package videostatus.dpstatus.republicday;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Decides which step of a runtime permission request applies and tells the caller through its
 * callback. The helper itself never shows a dialog; the callback does the asking.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        // Never asked before: the caller should ask now.
        void onNeedPermission();

        // The system says a reason should be shown; onPermissionPreviouslyDenied follows.
        void onShowRationale();

        // Asked before and the system shows no rationale: the user turned it off for good.
        void onPermissionDisabled();

        // Denied before, but it may be asked again.
        void onPermissionPreviouslyDenied();
    }

    /**
     * Nothing is called when the permission is already granted. Whether it was asked before is
     * remembered in the default preferences under the permission's name.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The rationale check runs before the preference check. A denied permission that can still
        // be asked therefore never reaches the disabled branch, even though its flag is already
        // true.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onShowRationale();
            callback.onPermissionPreviouslyDenied();
        } else if (!prefs.getBoolean(permission, false)) {
            // The flag is written before the callback runs. A later call that gets no rationale
            // from the system then lands in onPermissionDisabled.
            prefs.edit().putBoolean(permission, true).apply();
            callback.onNeedPermission();
        } else {
            callback.onPermissionDisabled();
        }
    }
}
