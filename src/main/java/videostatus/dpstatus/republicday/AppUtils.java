/*
 * Static helpers that share no state. A connectivity check returns false when the service is
 * missing or no network is active. An alert dialog has only an OK button and can close its
 * Activity. A byte-count formatter steps by 1024 up to GB.
 */
package videostatus.dpstatus.republicday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class AppUtils {

    /**
     * True only when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The cast result can be null, and the check below turns that into false instead of a
        // crash.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows a dialog with the title, the message and an OK button. cancelable lets back or a tap
     * outside close it; finishOnOk also closes the screen on OK when context is an Activity.
     */
    public static void showAlertDialog(final Context context, String title, String message, boolean cancelable, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnOk && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        // show() builds and displays the dialog in one step. The dialog is not returned, so only
        // its button or a cancel can close it.
        builder.show();
    }

    /**
     * Steps of 1024 with one decimal: 812 gives "812 B", 1536 gives "1.5 KB", 3355443 gives
     * "3.2 MB".
     */
    public static String formatFileSize(long size) {
        // Negative sizes also take this branch: -5 gives "-5 B".
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // The loop stops at GB whatever the size. 2^41 bytes becomes 2^31 KB, then 2^21 MB, then
        // 2048 GB, and prints as "2048.0 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a '.' on any device. The loop tests the unrounded
        // value, so 1048535 bytes stays at 1023.96 KB and then rounds to "1024.0 KB".
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
