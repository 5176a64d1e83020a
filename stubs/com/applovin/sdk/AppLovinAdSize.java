/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");
    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
