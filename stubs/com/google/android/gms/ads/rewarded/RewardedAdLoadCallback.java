/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
