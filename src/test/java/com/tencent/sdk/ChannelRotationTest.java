/*
 * Shows three interstitials at position 1 under a pop_type 2 config with two channels of equal
 * weight, then counts how often each channel served. Each round first waits for both channels to
 * be loaded, so either one could be picked. It then waits for the game's message count to reach
 * the round number.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelRotationTest {

    @Test
    public void inTurnPopTypeRotatesTheChannelsByWeightThenOrder() throws Exception {
        GameHost.cacheConfig("{\"status\":1,\"coverParam\":[" + GameHost.COVER + "],\"data\":[{\"type\":0,"
                + "\"pop_type\":2,\"ads\":[{\"channel\":\"facebook\",\"order\":5,\"weight\":1},"
                + "{\"channel\":\"admob\",\"order\":10,\"weight\":1}]}]}");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineAdController controller = OnlineAdController.getInstance();
        // With equal weights, the expected counts (admob 2, facebook 1) fit turns of admob,
        // facebook, admob, since admob has the higher order: 10 against 5.
        for (int show = 1; show <= 3; show++) {
            GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD)
                    && OnlineFacebookBiddingKitManager.getInstance().CanPlay(PushType.AD));
            AdApi.showAd(game, "1");
            // show changes each round, so the lambda captures this final copy instead.
            final int shown = show;
            GameHost.waitFor(() -> GameHost.messages().size() == shown);
            // Lets 2.1 s pass so the next show is allowed.
            GameHost.pass(2100);
        }
        assertEquals(2, controller.getChannelTimes(OnlineChannelType.admob, PushType.AD));
        assertEquals(1, controller.getChannelTimes(OnlineChannelType.facebook, PushType.AD));
    }
}
