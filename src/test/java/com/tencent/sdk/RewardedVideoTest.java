/*
 * Tests rewarded video requests. A show at position 10 sends 2_10 and then 1, and the unknown
 * position 99 is answered at once with 0_99. After 2100 ms pass, a request at position 11 is still
 * refused with 0_11 and the toast please try later!.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void rewardedVideoRewardsThenRefusesUnknownPositionsAndRequestsInsideTheInterval() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.Video));

        AdApi.showAd(game, "10");
        GameHost.waitForMessage("1");
        assertTrue(GameHost.messages().contains("2_10"));

        AdApi.showAd(game, "99");
        // The refusal is checked with no wait, so it is sent during the showAd call itself.
        assertEquals("0_99", GameHost.lastMessage());

        GameHost.pass(2100);
        AdApi.showAd(game, "11");
        GameHost.pass(100);
        // The 100 ms pass is short enough that no result other than the refusal could have
        // arrived.
        assertEquals("0_11", GameHost.lastMessage());
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
    }
}
