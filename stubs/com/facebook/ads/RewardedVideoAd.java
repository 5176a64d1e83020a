/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import android.content.Context;

import com.standin.AdNetwork;

public class RewardedVideoAd extends LoadingAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        loadAd();
    }

    /** Impression at once; the video then plays to its end and closes. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        AdNetwork.log("AudienceNetwork", "showing video " + placementId);
        l.onLoggingImpression(this);
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoCompleted();
                l.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public class RewardedVideoAdLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        public RewardedVideoAdLoadConfigBuilder withBid(String payload) {
            bid = payload;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
