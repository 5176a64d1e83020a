/*
 * Uses a config whose only data entry is a video for the bu channel. Checks that no interstitial
 * becomes playable and that an unfilled video at position 10 is refused.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.adpangle.OnlineAdPangleManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.util.OnlineDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoFullScreenDataTest {

    @Test
    public void aConfigWithVideosAloneLoadsNoFullScreenAdAndAnswersAnUnfilledVideo() throws Exception {
        GameHost.cacheConfig("{\"status\":1,\"coverParam\":[" + GameHost.COVER + "],\"data\":[{\"type\":1,"
                + "\"pop_type\":1,\"ads\":[{\"channel\":\"bu\",\"max_times\":1000,\"order\":10,\"weight\":1}]}]}");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        // The video id is read from the config after init, so the unfilled entry matches what the
        // Pangle manager loads.
        AdNetwork.unfilled.add(OnlineDataCenter.GetStringFromConfig("xr_buVideoId", ""));
        OnlineAdPangleManager pangle = OnlineAdPangleManager.getInstance();
        GameHost.waitFor(() -> pangle.GetStatus(PushType.Video).loadFailTimes > 0);
        // With no type 0 data, nothing loads for PushType.AD.
        assertFalse(pangle.CanPlay(PushType.AD));

        AdApi.showAd(game, "10");
        // "0_10" is the refusal for position 10.
        GameHost.waitForMessage("0_10");
    }
}
