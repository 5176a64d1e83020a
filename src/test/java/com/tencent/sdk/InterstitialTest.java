/*
 * Checks that an AdBreakeDialog comes before an interstitial and that the ad's position is
 * reported when it closes. It then checks that newShowAd works with an int position and no
 * activity.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.dialog.AdBreakeDialog;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsAfterTheAdBreakAndReportsItsPositionOnClose() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));

        AdApi.showAd(game, "1");
        GameHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdBreakeDialog);
        Dialog adBreak = ShadowDialog.getLatestDialog();
        assertTrue(adBreak.isShowing());
        // While the break dialog is showing, the game has heard nothing yet.
        assertTrue(GameHost.messages().isEmpty());
        GameHost.waitForMessage("2_1");
        // The dialog has been dismissed by the time the close is reported.
        assertTrue(!adBreak.isShowing());

        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));
        // Waits for a reloaded ad and 2.1 s so the second show is allowed.
        GameHost.pass(2100);
        AdApi.newShowAd(2);
        GameHost.waitForMessage("2_2");
        assertEquals("2_2", GameHost.lastMessage());
    }
}
