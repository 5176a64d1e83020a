/*
 * Runs purchases through a recorded Play flow and checks how each result reaches the game and the
 * pay callback. An unpaid charge is reported as "2_" plus the product id, both to the game's
 * PayCallback.handleResult and to the callback with code 2.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    @Test
    public void purchasesRunThePlayFlowAndReportUnpaid() throws Exception {
        // Makes PlayPurchases record each billing flow it launches in its launched list.
        PlayPurchases.recordFlows();
        List<String> heard = new ArrayList<String>();
        AdApi.setPayResultCallback((code, tip) -> heard.add(code + " " + tip));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        // Lets the work init posts to the main looper run before the first charge.
        GameHost.pass(500);

        AdApi.doInAppCharge("coins_100", game);
        GameHost.waitForMessage("2_coins_100");
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("PayCallback", last[0]);
        assertEquals("handleResult", last[1]);
        // The callback hears the code and the tip, so "2 2_coins_100" is code 2 with the tip
        // "2_coins_100".
        assertEquals("2 2_coins_100", heard.get(0));

        AdApi.newDoCharge("coins_500");
        GameHost.waitForMessage("2_coins_500");
        AdApi.doInAppCharge("gems_1", game);
        GameHost.pass(500);
        // Three charges have been made, but only two flows are expected: gems_1 launches none.
        assertEquals(2, PlayPurchases.launched.size());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the charge is refused before any flow starts. A toast asks the
        // user to retry, the game still hears "2_coins_100", and the launched count stays at 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clearing the messages makes lastMessage report only this charge's result.
        UnityPlayer.messages.clear();
        AdApi.doInAppCharge("coins_100", game);
        GameHost.pass(100);
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("2_coins_100", GameHost.lastMessage());
        assertEquals(2, PlayPurchases.launched.size());
    }
}
