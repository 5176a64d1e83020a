/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

import com.standin.AdNetwork;

public class TTAdNative {
    /** The code Pangle gives when it has no ad for the slot. */
    public static final int NO_AD = 20001;

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(slot.getCodeId())) {
                    AdNetwork.log("Pangle", "full-screen video loaded " + slot.getCodeId());
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                    listener.onFullScreenVideoCached();
                } else {
                    listener.onError(NO_AD, "no ad");
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(slot.getCodeId())) {
                    AdNetwork.log("Pangle", "rewarded video loaded " + slot.getCodeId());
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
                    listener.onRewardVideoCached();
                } else {
                    listener.onError(NO_AD, "no ad");
                }
            }
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
