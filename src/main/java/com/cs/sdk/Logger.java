/*
 * Wraps android.util.Log so that every call is dropped unless logging has been switched on.
 * Logging is switched on either by initLog, when Utils.isInstall reports the fixed package name,
 * or by openLogging. Most methods log under the fixed tag "UnitySDK"; i(tag, message) uses the
 * caller's tag instead.
 */
package com.cs.sdk;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "UnitySDK";

    private static boolean openLog = false;

    /**
     * If the check throws, openLog keeps its previous value.
     */
    public static void initLog(Context context) {
        try {
            openLog = Utils.isInstall(context, "com.joym.log.test");
        }catch (Exception e) {

        }
    }

    public static void openLogging() {
        openLog = true;
    }


    public static void i(String message) {
        if (!openLog) {
            return;
        }
        Log.i(TAG, message);
    }

    public static void i(String tag,String message) {
        if (!openLog) {
            return;
        }
        Log.i(tag, message);
    }

    public static void e(String message) {
        if (!openLog) {
            return;
        }
        Log.e(TAG, message);
    }

    public static void w(String message) {
        if (!openLog) {
            return;
        }
        Log.w(TAG, message);
    }

    public static void d(String message) {
        if (!openLog) {
            return;
        }
        Log.d(TAG, message);
    }

    public static void v(String message) {
        if (!openLog) {
            return;
        }
        Log.v(TAG, message);
    }

    /**
     * An exception with a null message is skipped entirely, so its stack trace is not logged
     * either.
     */
    public static void printStackTrace(Exception e) {
        if (!openLog) {
            return;
        }
        if (e == null || e.getStackTrace() == null)
            return;
        if (e.getMessage() == null) {
            return;
        }
        Log.d(TAG, e.getMessage());
        Log.d(TAG, Log.getStackTraceString(e));
        e.printStackTrace();
    }

}
