/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.standin.AdNetwork;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final RewardAdInteractionListener l = listener;
        AdNetwork.log("Pangle", "showing rewarded video " + codeId);
        l.onAdShow();
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                l.onRewardVerify(true, 1, "reward", 0, "");
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
