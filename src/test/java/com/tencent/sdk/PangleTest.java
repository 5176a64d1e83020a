/*
 * Checks that with a cached config choosing the bu channel, the Pangle manager loads both an
 * interstitial (AD) and a rewarded video, shows one of each, and then has a video ready again.
 */
package com.tencent.sdk;


import android.app.Activity;

import com.tencent.ads.channeltype.adpangle.OnlineAdPangleManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PangleTest {

    @Test
    public void pangleServesFullScreenVideoAsInterstitialAndRewardedVideo() throws Exception {
        GameHost.cacheConfig(GameHost.config("bu", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineAdPangleManager pangle = OnlineAdPangleManager.getInstance();
        GameHost.waitFor(() -> pangle.CanPlay(PushType.AD) && pangle.CanPlay(PushType.Video));

        GameHost.showInterstitialThenVideo(game);
        // A playable video after the show means the manager loaded a new one.
        GameHost.waitFor(() -> pangle.CanPlay(PushType.Video));
    }
}
