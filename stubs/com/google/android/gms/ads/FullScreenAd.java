/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads;

import android.app.Activity;

import com.standin.AdNetwork;

/** What the stand-in's interstitial, rewarded and app-open ads share: one show each. */
public abstract class FullScreenAd {
    private final String unitId;
    private FullScreenContentCallback callback;
    private boolean shown = false;

    protected FullScreenAd(String unitId) {
        this.unitId = unitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once: shown, impression, (reward), dismissed; a second show fails. */
    protected void present(Activity activity, final Runnable reward) {
        final FullScreenContentCallback cb = callback;
        if (AdNetwork.showFails()) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can't be shown."));
            }
            return;
        }
        if (shown) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        AdNetwork.log("AdMob", "showing " + unitId);
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    reward.run();
                }
                AdNetwork.log("AdMob", "dismissed " + unitId);
                if (cb != null) {
                    cb.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
