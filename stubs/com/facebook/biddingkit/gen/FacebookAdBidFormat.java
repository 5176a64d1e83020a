/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50, INTERSTITIAL, REWARDED_VIDEO, NATIVE
}
