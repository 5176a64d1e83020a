/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.standin.AdNetwork;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /** Shows a loaded ad: displayed at once, hidden on a later turn of the main looper. */
    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        AdNetwork.log("AppLovin", "showing interstitial");
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
