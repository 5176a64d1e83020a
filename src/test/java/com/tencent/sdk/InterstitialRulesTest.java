/*
 * Checks that showAd refuses interstitials by rate, by daily count and by cooldown, each refusal
 * reported as "0_" plus the position. Across the four shows, only one "2_" close message is
 * expected.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {

    @Test
    public void rateDailyLimitAndCooldownRefuseInterstitials() throws Exception {
        // Position 1 shows once a day, position 2 never passes its rate, and an interstitial
        // starts a 60 s cooldown for the next one.
        GameHost.cacheConfig("{\"status\":1,\"next_show_time\":60,\"coverParam\":["
                + "{\"type\":0,\"positions\":[1],\"max_play_time\":1,\"rate\":1000},"
                + "{\"type\":0,\"positions\":[2],\"rate\":0},{\"type\":0,\"positions\":[3]}],"
                + "\"data\":[{\"type\":0,\"pop_type\":1,\"ads\":[{\"channel\":\"admob\"}]}]}");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));

        AdApi.showAd(game, "2");
        // A rate of 0 fails at once, so the refusal is already the last message without any
        // waiting.
        assertEquals("0_2", GameHost.lastMessage());

        AdApi.showAd(game, "1");
        GameHost.waitForMessage("2_1");
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));
        // Only 2.1 s pass, so the 60 s next_show_time cooldown is still running for the shows
        // below.
        GameHost.pass(2100);

        AdApi.showAd(game, "1");
        // Position 1's max_play_time of 1 was used up by the show above.
        assertEquals("0_1", GameHost.lastMessage());
        AdApi.showAd(game, "3");
        // Position 3 has no limits of its own, so only the cooldown refuses it.
        assertEquals("0_3", GameHost.lastMessage());
        assertEquals(1, GameHost.messages().stream().filter(m -> m.startsWith("2_")).count());
    }
}
