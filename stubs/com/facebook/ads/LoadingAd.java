/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import com.standin.AdNetwork;

/** What the stand-in's ads share: a placement, a bid payload, and loaded/spent state. */
abstract class LoadingAd implements Ad {
    final String placementId;
    String bid;
    AdListener listener;
    boolean loaded = false;
    private boolean destroyed = false;
    /** A bid payload serves one load: loading again with it fails. */
    private boolean bidServed = false;

    LoadingAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Loads again with the listener and bid already given. */
    public void loadAd() {
        loaded = false;
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (bid != null && bidServed) {
                    AdNetwork.log("AudienceNetwork", "bid already used for " + placementId);
                    listener.onError(LoadingAd.this, AdError.NO_FILL);
                } else if (AdNetwork.fills(placementId)) {
                    bidServed = bid != null;
                    loaded = true;
                    AdNetwork.log("AudienceNetwork", "loaded " + placementId + (bid == null ? "" : " with bid"));
                    onLoaded();
                } else {
                    AdNetwork.log("AudienceNetwork", "no fill for " + placementId);
                    listener.onError(LoadingAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    void onLoaded() {
        listener.onAdLoaded(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
