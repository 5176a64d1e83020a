/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.standin.AdNetwork;

/** A banner: once loaded it shows a plain placeholder. */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(size, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (destroyed) {
                    return;
                }
                AdNetwork.placeholder(AppLovinAdView.this, "AppLovin banner", Color.rgb(0, 120, 90));
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
