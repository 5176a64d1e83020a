package com.tencent.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.ironsource.OnlineironSourceManager;
import com.tencent.ads.models.OnlineShowData.PushType;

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

        AdApi.showAd(game, "1");
        GameHost.waitForMessage("2_1");
        GameHost.pass(2100);
        AdApi.showAd(game, "10");
        GameHost.waitForMessage("1");
        assertTrue(GameHost.messages().contains("2_10"));
        GameHost.waitFor(() -> ironsource.CanPlay(PushType.Video));
    }
}
