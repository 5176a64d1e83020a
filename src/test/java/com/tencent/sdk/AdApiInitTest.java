/*
 * Checks that init with no server arguments reads the config shipped with the app, finds a video
 * entry and an entry for position 10, and makes AdMob ready for both interstitial and video.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdApiInitTest {

    @Test
    public void initReadsTheShippedConfigAndStartsTheChannels() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdController.getInstance().HasData(PushType.Video));
        // Position 10 must map to some configured ad type.
        assertTrue(OnlineAdController.getInstance().CheckTypeOfPosition(10) != null);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD)
                && OnlineAdMobManager.getInstance().CanPlay(PushType.Video));
    }
}
