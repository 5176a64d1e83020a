/*
 * Plays a Facebook rewarded video at position 10 and checks the reward, the close and the reload.
 * The game hears "1" for the reward and "2_10" for the close. The channel then has no video until
 * a new one loads.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookVideoTest {

    @Test
    public void rewardedVideoCompletesRewardsAndReloads() throws Exception {
        GameHost.installFacebook();
        GameHost.cacheConfig(GameHost.config("facebook", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineFacebookBiddingKitManager facebook = OnlineFacebookBiddingKitManager.getInstance();
        GameHost.waitFor(() -> facebook.CanPlay(PushType.Video));
        assertTrue(facebook.HasAdType(PushType.Video));

        AdApi.showAd(game, "10");
        // The wait is on the reward, and the next line checks that the close message has arrived
        // too.
        GameHost.waitForMessage("1");
        assertTrue(GameHost.messages().contains("2_10"));
        assertFalse(facebook.CanPlay(PushType.Video));
        GameHost.waitFor(() -> facebook.CanPlay(PushType.Video));
    }
}
