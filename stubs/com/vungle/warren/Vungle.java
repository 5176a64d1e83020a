/*
 * Stand-in for the Vungle SDK (not served here): called members only. Init succeeds for a given
 * app id; a placement can play once loaded (on the main looper) and until played; a play fires
 * start -> viewed -> end, watched to the end.
 */
package com.vungle.warren;

import android.content.Context;

import com.standin.AdNetwork;
import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The context argument is ignored in this stub, whereas the real Vungle SDK uses it to
     * initialize.
     */
    public static void init(final String appId, Context context, final InitCallback callback) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(appId)) {
                    initialized = true;
                    AdNetwork.log("Vungle", "initialized " + appId);
                    callback.onSuccess();
                } else {
                    callback.onError(new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                } else if (AdNetwork.fills(placementId)) {
                    loaded.add(placementId);
                    AdNetwork.log("Vungle", "loaded " + placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                }
            }
        });
    }

    /**
     * The config is ignored here, and every loaded play reports a reward and a completed view,
     * while the real SDK reports what the viewer actually did.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
            return;
        }
        AdNetwork.log("Vungle", "playing " + placementId);
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
