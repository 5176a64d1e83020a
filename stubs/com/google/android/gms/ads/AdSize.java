/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
