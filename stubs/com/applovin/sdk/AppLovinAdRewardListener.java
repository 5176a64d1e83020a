/*
 * Stand-in for the AppLovin SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (com.standin.AdNetwork); a show fires displayed -> (reward)
 * -> hidden; an ad is ready after its load and spent by its show.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
