/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
