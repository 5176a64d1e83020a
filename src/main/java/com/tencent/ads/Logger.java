/*
 * Gates all logging behind the static openLog flag: each level method writes at error priority
 * under one tag, and only when the flag is true. initLog sets the flag when the device's secure
 * Android ID is in a fixed list, so it must run before the level methods can output anything,
 * unless openLog is set directly. printStackTrace prints non-null exceptions to standard error
 * whether or not the flag is set.
 */
package com.tencent.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";
	public static boolean openLog = false;

	public static void i(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void e(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void w(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void d(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void initLog(Context context){
		if (!openLog) {
			try {
				String deviceID = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// A null ID throws NullPointerException here; the catch below then keeps logging
				// off.
				if (deviceID.equals("a811a185ec253aa9")
						|| deviceID.equals("5f2cfe14c7161889")
						|| deviceID.equals("5f2cfe14c7161889")
						|| deviceID.equals("853c6c49e56aefbb")
						|| deviceID.equals("3f716486a5095bf8")
						|| deviceID.equals("1dbf13b118d6069c")
						|| deviceID.equals("7ec0ca2583f5451b")
						|| deviceID.equals("56ba96b1b278e6ad")
						|| deviceID.equals("326c9e8d1503bf28")
						|| deviceID.equals("1fb1e79b68212ba2")
						|| deviceID.equals("4d98a961e5b088cb")
						|| deviceID.equals("bbefbd32d8743f40")
						|| deviceID.equals("2614ac5715f3f467")
						|| deviceID.equals("655e42234ecf580e")
				){
					openLog = true;
				}
			} catch (Exception e) {
				openLog = false;
			}
		}
	}

	public static void printStackTrace(Exception e) {
		if(e == null || e.getStackTrace() == null)
			return;
		if (openLog) {
			// An exception with no message logs only its stack trace.
			if(e.getMessage() != null)
				Log.e(TAG, e.getMessage());
			Log.e(TAG, Log.getStackTraceString(e));
		}

		e.printStackTrace();
	}
}
