/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.standin.AdNetwork;

/** A banner: once loaded it shows a plain placeholder naming its unit. */
public class AdManagerAdView extends FrameLayout {
    private String unitId;
    private AdListener listener;
    private AdSize[] sizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        this.sizes = sizes;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdManagerAdRequest request) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (!AdNetwork.fills(unitId)) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                    }
                    return;
                }
                AdNetwork.placeholder(AdManagerAdView.this, "AdMob banner " + unitId, Color.rgb(26, 115, 232));
                AdNetwork.log("AdMob", "banner loaded " + unitId);
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onAdImpression();
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
