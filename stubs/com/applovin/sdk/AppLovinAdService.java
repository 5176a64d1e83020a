/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.sdk;

import com.standin.AdNetwork;

public class AppLovinAdService {
    /** The code AppLovin gives when it has no ad for the request. */
    public static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills("applovin/" + size.getLabel())) {
                    AdNetwork.log("AppLovin", "loaded " + size.getLabel());
                    listener.adReceived(new AppLovinAd() {
                        @Override
                        public AppLovinAdSize getSize() {
                            return size;
                        }
                    });
                } else {
                    AdNetwork.log("AppLovin", "no fill for " + size.getLabel());
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }
}
