/*
 * Holds the current activity and a Handler in static fields and routes UI work, delayed tasks and
 * toasts through them. setCurrentActivity must be called before runOnUIThread, waitForMillIs or
 * showToast, because the Handler is only created there. Channel values are stored and read through
 * DataCenter.
 */
package com.cs.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class GlobalHelper {
    private static Activity mCurrentActivity;
    private static Handler _mHandler;

    private static Handler getHandler() {
        Logger.i("_mHandler =" + _mHandler);
        return  _mHandler;
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }


    public static void setCurrentActivity(Activity activity) {
        doInit();
        mCurrentActivity = activity;
    }

    private static void doInit() {
        Logger.i("GlobalHelper doInit");
        if (_mHandler != null) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so posted tasks run on whichever
        // thread first called setCurrentActivity.
        _mHandler = new Handler();
    }

    public static void runOnUIThread(Runnable runnable) {
        getHandler().post(runnable);
    }
    public static void waitForMillIs(Runnable runnable, long millis) {
        getHandler().postDelayed(runnable,millis);
    }

    /**
     * Returns "none" when the key has never been stored.
     */
    public static String getChannelSource(String key) {
        return DataCenter.GetStringFromSp(key,"none");
    }

    public static void setChannelValue(String key, String value) {
        DataCenter.SetStringToSp(key, value);
    }

    public static String getChannelName(){
        return getChannelSource("utm_source");
    }

    public static void showToast(final String msg) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalHelper.getmCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
