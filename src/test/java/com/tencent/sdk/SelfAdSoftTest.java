/*
 * Checks self ads for a soft app. With hosts set on AdApi and init given soft-7, the AD becomes
 * playable without any request to /api/Advert/gmgADIssue2. The ad shown at position 1 is then the
 * type 1 ad for com.example.puzzle, taken from the app's ad config.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.standin.BackendServer;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ui.ad.SelfAdUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfAdSoftTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void softAppsShowTheSelfAdsOfTheirAdConfig() throws Exception {
        server = BackendServer.start();
        Activity game = GameHost.startGame();
        // setHost comes before init because this form of init takes only the app id and no host.
        AdApi.setHost(server.host(), server.host());
        AdApi.init(game, "soft-7");
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));
        assertEquals(0, server.requests("/api/Advert/gmgADIssue2").size());

        AdApi.showAd(game, "1");
        GameHost.startSelfAd();
        assertEquals(1, SelfAdUI.sprinkleAd.getType());
        assertEquals("com.example.puzzle", SelfAdUI.sprinkleAd.getPackageName());
    }
}
