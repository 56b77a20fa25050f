/*
 * Keeps at most one horizontal 0-100 progress dialog in a static field. Calls go in the order
 * show, then setProgress any number of times, then cancel.
 */
package net.sytavex.media.update;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One horizontal progress dialog (0-100) for the apk download.
 */
public class HProgressDialogUtils {
    /**
     * This static holds the dialog, and through it the activity, until cancel clears it.
     */
    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Activity activity, String msg, boolean isShowSize) {
        // Closes any dialog that is still open first, so a second show never stacks a second
        // dialog.
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(activity);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user cannot dismiss it, so only cancel() closes it.
        sHorizontalProgressDialog.setCancelable(false);
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setMessage(msg);
        if (!isShowSize) {
            // A null number format hides the current/max count, leaving only the bar and
            // percentage.
            sHorizontalProgressDialog.setProgressNumberFormat(null);
        }
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int current) {
        // Progress reported before show or after cancel does nothing.
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.dismiss();
            sHorizontalProgressDialog = null;
        }
    }
}
