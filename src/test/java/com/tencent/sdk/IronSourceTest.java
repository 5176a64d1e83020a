/*
 * Runs IronSource through an interstitial at position 1 and a rewarded video at 10, then makes the
 * next video fail to show. The channel count checks that the single video show is counted once.
 * The failed show is reported as "0_11".
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.ironsource.OnlineironSourceManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {

    @Test
    public void ironSourceServesInterstitialAndRewardedVideo() throws Exception {
        GameHost.cacheConfig(GameHost.config("ironsource", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineironSourceManager ironsource = OnlineironSourceManager.getInstance();
        GameHost.waitFor(() -> ironsource.CanPlay(PushType.AD) && ironsource.CanPlay(PushType.Video));

        GameHost.showInterstitialThenVideo(game);
        // Waits for the video to reload, so the next show has one to play.
        GameHost.waitFor(() -> ironsource.CanPlay(PushType.Video));
        // A single show counts once
        assertEquals(1, OnlineAdController.getInstance().getChannelTimes(OnlineChannelType.ironsource, PushType.Video));

        // A video that fails to show closes unwatched, and the game hears it
        AdNetwork.failingShows = 1;
        // 2.1 s pass so the show at position 11 is allowed.
        GameHost.pass(2100);
        AdApi.showAd(game, "11");
        GameHost.waitForMessage("0_11");
    }
}
