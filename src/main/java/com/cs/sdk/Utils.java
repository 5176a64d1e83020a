/*
 * Static helpers over a Context or Activity that turn platform lookups and dialogs into plain
 * values or callbacks. The lookups fall back to a default or false instead of throwing.
 */
package com.cs.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    /**
     * Reads a boolean from the application's manifest meta-data; def when it is absent or the
     * lookup fails.
     */
    public static boolean getMetaDataBool(Context context, String name, boolean def) {
        // The package lookup can throw when the package is not found; the exception is logged and
        // def is returned.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none, so def applies; a missing key also
            // yields def through getBoolean's default.
            return metaData == null ? def : metaData.getBoolean(name, def);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return def;
    }

    /**
     * Any exception, such as the package not being found, counts as not installed.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 15 dp at density
        // 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows a short toast on the current activity; failures are only logged.
     */
    public static void tryShowTestToast(String msg) {
        try {
            GlobalHelper.showToast(msg);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * A modal dialog with two buttons: the first answers true, the second false.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String okText,
                                         String cancelText, final Action<Boolean> callback) {
        // Not cancelable, so the back key cannot close the dialog without one of the buttons
        // calling the callback.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
