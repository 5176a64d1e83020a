/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    private static boolean initialized;
    private static boolean debugBuild;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
