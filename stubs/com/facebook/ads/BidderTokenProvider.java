/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

/** The token a bidder sends with its bid request: opaque, one per call. */
public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.NO_WRAP);
    }
}
