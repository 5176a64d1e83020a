/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads;

import com.standin.AdNetwork;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Answers a load for unitId: the ad, or no fill. */
    public static <T> void answer(final String unitId, final AdLoadCallback<T> callback, final T ad) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(unitId)) {
                    AdNetwork.log("AdMob", "loaded " + unitId);
                    callback.onAdLoaded(ad);
                } else {
                    AdNetwork.log("AdMob", "no fill for " + unitId);
                    callback.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
