/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import android.content.Context;

import com.standin.AdNetwork;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        AdNetwork.log("AudienceNetwork", "initialized");
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
