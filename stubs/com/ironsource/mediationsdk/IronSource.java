/*
 * Stand-in for the ironSource mediation SDK (not served here): called members only. After init
 * with an app key the rewarded video becomes available, and loadInterstitial readies an
 * interstitial, both on the main looper; a show fires opened -> (rewarded) -> closed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.standin.AdNetwork;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static String appKey;
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean videoAvailable;
    private static boolean interstitialReady;

    /**
     * The activity argument is ignored here, whereas the real SDK uses it to initialise; only
     * REWARDED_VIDEO starts a load, and whether it fills is decided by AdNetwork.fills on the app
     * key.
     */
    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        for (AD_UNIT unit : units) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo();
            }
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    private static void loadRewardedVideo() {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                videoAvailable = AdNetwork.fills(appKey) && AdNetwork.fills(appKey + "/rewarded");
                AdNetwork.log("ironSource", "rewarded video available: " + videoAvailable);
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoAvailabilityChanged(videoAvailable);
                }
            }
        });
    }

    public static void loadInterstitial() {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                interstitialReady = AdNetwork.fills(appKey) && AdNetwork.fills(appKey + "/interstitial");
                if (interstitialListener == null) {
                    return;
                }
                if (interstitialReady) {
                    AdNetwork.log("ironSource", "interstitial ready");
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(
                            new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showInterstitial() {
        final InterstitialListener l = interstitialListener;
        if (!interstitialReady) {
            l.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        interstitialReady = false;
        AdNetwork.log("ironSource", "showing interstitial");
        l.onInterstitialAdOpened();
        l.onInterstitialAdShowSucceeded();
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdClosed();
            }
        });
    }

    /** Plays through: opened, started, ended, rewarded, closed; then the next video loads. */
    public static void showRewardedVideo() {
        final RewardedVideoListener l = rewardedListener;
        if (!videoAvailable || AdNetwork.showFails()) {
            l.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        videoAvailable = false;
        AdNetwork.log("ironSource", "showing rewarded video");
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoAdStarted();
        // Every video shown here plays to its end and earns the reward, unlike the real SDK, where
        // a user who closes the video early earns none; AdNetwork.skipping is not read here.
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
                l.onRewardedVideoAdClosed();
                loadRewardedVideo();
            }
        });
    }
}
