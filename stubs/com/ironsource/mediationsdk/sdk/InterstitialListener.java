/*
 * Stand-in for the ironSource mediation SDK (not served here): called members only. After init
 * with an app key the rewarded video becomes available, and loadInterstitial readies an
 * interstitial, both on the main looper; a show fires opened -> (rewarded) -> closed.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();
}
