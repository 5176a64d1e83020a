/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.standin.AdNetwork;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final FullScreenVideoAdInteractionListener l = listener;
        AdNetwork.log("Pangle", "showing full-screen video " + codeId);
        l.onAdShow();
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
