/*
 * Checks AdApi's readiness queries against the AdMob channel. Before any load completes, neither a
 * video nor an interstitial is ready and no ad counts as shown. After both load, the interstitial
 * is shown at position 1 while its unit is marked unfilled. That show must set isAdShowed and
 * leave no interstitial ready, while the video stays ready.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.util.OnlineDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadinessTest {

    @Test
    public void readinessFollowsLoadsAndShows() throws Exception {
        GameHost.cacheConfig(GameHost.config("admob", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        // These are checked right after init, before the waited-for loads have finished.
        assertFalse(AdApi.checkVideoIsReadyToPlay());
        assertFalse(AdApi.checkFullIsReadyToPlay());
        assertFalse(AdApi.isAdShowed());
        GameHost.waitFor(() -> AdApi.checkVideoIsReadyToPlay() && AdApi.checkFullIsReadyToPlay());

        // The network has no next interstitial: once this one is shown, none is ready
        String unit = OnlineDataCenter.GetStringFromConfig("admobAd", "");
        // The unit id is read from the config under admobAd, so the unfilled mark hits exactly the
        // unit this channel loads.
        AdNetwork.unfilled.add(unit);
        AdApi.showAd(game, "1");
        GameHost.waitForMessage("2_1");
        assertTrue(AdApi.isAdShowed());
        assertFalse(AdApi.checkFullIsReadyToPlay());
        assertTrue(AdApi.checkVideoIsReadyToPlay());
    }
}
