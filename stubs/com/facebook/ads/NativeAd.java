/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad whose assets name the placement that served it. */
public class NativeAd extends NativeAdBase {
    private View registered;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        loadAd();
    }

    @Override
    void onLoaded() {
        ((NativeAdListener) listener).onMediaDownloaded(this);
        super.onLoaded();
    }

    public String getAdvertiserName() {
        return "Audience Network";
    }

    public String getAdBodyText() {
        return "An ad served for " + placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored by Facebook";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickable) {
        registered = view;
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        registered = null;
    }

    public interface NativeLoadAdConfig {
    }

    public class NativeAdLoadConfigBuilder implements NativeLoadAdConfig {
        public NativeAdLoadConfigBuilder withBid(String payload) {
            bid = payload;
            return this;
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
