/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A native ad whose assets name the unit that served it. */
public class NativeAd {
    private final String unitId;
    private final MediaContent mediaContent = new MediaContent();
    private boolean destroyed = false;

    public NativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getHeadline() {
        return "AdMob native " + unitId;
    }

    public String getBody() {
        return "An ad served for " + unitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return "AdMob";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return new Image(new ColorDrawable(Color.rgb(26, 115, 232)));
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
