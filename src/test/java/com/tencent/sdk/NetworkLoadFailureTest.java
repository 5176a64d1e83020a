/*
 * Puts five channels in priority order and makes the four ahead of admob fail their interstitial
 * loads, then checks that admob serves position 1. Four ad ids are marked unfilled. The loop
 * expects each of the four channels to report a failure and to be unable to play, before admob is
 * waited for.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoadFailureTest {
    /**
     * The channels ranked ahead of admob, orders 40 down to 10, all expected to fail.
     */
    private static final OnlineChannelType[] FAILING = {
            OnlineChannelType.applovin, OnlineChannelType.bu, OnlineChannelType.vungle, OnlineChannelType.ironsource};

    /**
     * A channel counts as failed when a load failed or when its init finished without success, so
     * a channel that fails before loading anything also passes.
     */
    private static boolean reportedFailure(OnlineBaseChannel channel) {
        OnlineBaseChannel.ChannelStatus s = channel.GetStatus(PushType.AD);
        return s.loadFailTimes > 0 || (s.mHasInited && !s.isInitializedSuccess);
    }

    @Test
    public void eachNetworksFailedLoadIsReportedAndTheControllerPicksAnotherChannel() throws Exception {
        GameHost.cacheConfig("{\"status\":1,\"coverParam\":[" + GameHost.COVER + "],"
                + "\"data\":[{\"type\":0,\"pop_type\":1,\"ads\":[{\"channel\":\"applovin\",\"order\":40},"
                + "{\"channel\":\"bu\",\"order\":30},{\"channel\":\"vungle\",\"order\":20},"
                + "{\"channel\":\"ironsource\",\"order\":10},{\"channel\":\"admob\",\"order\":5}]}]}");
        AdNetwork.unfilled.add("applovin/INTERSTITIAL");
        AdNetwork.unfilled.add("950000001");
        AdNetwork.unfilled.add("INTERSTITIAL-0000001");
        AdNetwork.unfilled.add("1a2b3c4d5/interstitial");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        for (OnlineChannelType type : FAILING) {
            final OnlineBaseChannel channel = OnlineChannelManager.GetChannel(type);
            GameHost.waitFor(() -> reportedFailure(channel));
            assertFalse(channel.CanPlay(PushType.AD));
        }
        // admob, at order 5, is the only channel left to load.
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));

        AdApi.showAd(game, "1");
        GameHost.waitForMessage("2_1");
    }
}
