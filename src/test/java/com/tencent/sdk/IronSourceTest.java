package com.tencent.sdk;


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

        GameHost.showInterstitialThenVideo(game);
        GameHost.waitFor(() -> ironsource.CanPlay(PushType.Video));
    }
}
