/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
