/*
 * Robolectric test that starts the game with a Vungle-only cached config, waits until Vungle's
 * interstitial and rewarded placements are playable, and shows both. It then checks that a native
 * ad becomes ready only after the MREC placement is loaded through the Vungle SDK directly.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.advungle.OnlineVungle;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {

    @Test
    public void vunglePlaysItsPlacementsAndAnswersNativeReadiness() throws Exception {
        GameHost.cacheConfig(GameHost.config("vungle", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineVungle vungle = OnlineVungle.getInstance();
        // Both OnlineVungle readiness checks must pass before the SDK's own placement checks below
        // are asserted.
        GameHost.waitFor(() -> vungle.CanPlay(PushType.AD) && vungle.CanPlay(PushType.Video));
        assertTrue(Vungle.canPlayAd("INTERSTITIAL-0000001") && Vungle.canPlayAd("REWARDED-0000002"));

        GameHost.showInterstitialThenVideo(game);

        assertFalse(AdApi.isNativeAdReady());
        // The SDK caches its MREC placement on its own; AdApi then finds the native ad ready
        Vungle.loadAd("MREC_TEST-6877864", new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
            }

            @Override
            public void onError(String placementId, VungleException exception) {
            }
        });
        // The load callbacks are empty, so success is seen only through AdApi.isNativeAdReady
        // turning true.
        GameHost.waitFor(AdApi::isNativeAdReady);
    }
}
