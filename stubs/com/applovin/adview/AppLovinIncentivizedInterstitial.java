/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.standin.AdNetwork;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private AppLovinAd loaded;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loaded = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                loaded = null;
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loaded != null;
    }

    /**
     * Displayed at once; the video then plays through, the reward is verified and it hides. A
     * video closed early (AdNetwork.skipping) ends unwatched and earns nothing.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        AdNetwork.log("AppLovin", "showing rewarded video");
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.skipping) {
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackEnded(ad, 30, false);
                    }
                } else {
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (rewardListener != null) {
                        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                    }
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
