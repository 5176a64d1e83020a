/*
 * Checks the fallback when no rewarded video loads. The admobVideo unit is marked unfilled, so
 * only the interstitial becomes playable, and a video request at position 10 is served by it,
 * sending 2_100 and then 1. With screen_video_delay_time set to 60 in the config, a video request
 * at position 11 made 2100 ms later is refused at once with 0_11.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.util.OnlineDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFallbackRulesTest {

    @Test
    public void withoutAVideoAnInterstitialRewardsAndThenTheCrossTypeCooldownRefuses() throws Exception {
        GameHost.cacheConfig(GameHost.config("admob", "\"screen_video_delay_time\":60"));
        // The unit is marked unfilled before the game starts, so the first video load already
        // fails; the assertion on admobVideo checks that this really is the configured unit.
        AdNetwork.unfilled.add("ca-app-pub-3940256099942544/5224354917");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));
        assertEquals("ca-app-pub-3940256099942544/5224354917", OnlineDataCenter.GetStringFromConfig("admobVideo", ""));
        assertFalse(OnlineAdMobManager.getInstance().CanPlay(PushType.Video));

        AdApi.showAd(game, "10");
        GameHost.waitForMessage("1");
        assertTrue(GameHost.messages().contains("2_100"));
        GameHost.pass(2100);

        AdApi.showAd(game, "11");
        // The refusal is checked with no wait, so it is sent during the showAd call itself.
        assertEquals("0_11", GameHost.lastMessage());
    }
}
