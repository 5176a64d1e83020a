/*
 * Stand-in for the Facebook SDK and its app-events logger (not served here): called members only.
 * Each logged event is recorded and printed.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
