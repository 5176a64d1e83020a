package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import com.standin.BackendServer;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ui.ad.SelfAdUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfAdRulesTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void installedAppsAndAdsShownTodayAreSkippedThenThereIsNoData() throws Exception {
        server = BackendServer.start();
        GameHost.install("com.example.puzzle");
        GameHost.cacheConfig(GameHost.config("sprinkle", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));

        AdApi.showAd(game, "1");
        SelfAdUI racing = GameHost.startSelfAd();
        assertEquals(2, SelfAdUI.sprinkleAd.getType());
        assertEquals("com.example.racing", SelfAdUI.sprinkleAd.getPackageName());
        ((ViewGroup) GameHost.content(racing).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("2_1", GameHost.lastMessage());

        GameHost.pass(2100);
        assertFalse(SprinkleManager.getInstance().CanPlay(PushType.AD));
        AdApi.showAd(game, "2");
        GameHost.waitForMessage("0_2");
    }
}
