/*
 * Tests the pay screen: doPay starts PayActivity, which lists three products with $3.99 on the
 * second row. Tapping that row closes the screen, launches an inapp flow for coins_500 with no
 * offer token, and reports 2_coins_500 to the game, because recordFlows answers every flow unpaid.
 * A second screen built from the same intent must close from its ivClose view.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

    /**
     * Resolves a view id from its resource name in the activity's package; getIdentifier returns 0
     * when no such name exists.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void payScreenListsThePricesAndBuysTheRowTapped() throws Exception {
        PlayPurchases.recordFlows();
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.pass(500);

        AdApi.doPay(game);
        // doPay starts the screen with an intent, so the test rebuilds PayActivity from that
        // intent instead of launching it.
        Intent open = shadowOf(game).getNextStartedActivity();
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, open).setup().get();
        ListView list = screen.findViewById(id(screen, "chargeList"));
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the second product; its view is built from the adapter directly, without
        // scrolling the list.
        TextView price = list.getAdapter().getView(1, null, list).findViewById(id(screen, "price"));
        assertEquals("$3.99", price.getText().toString());

        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        GameHost.waitForMessage("2_coins_500");
        assertEquals("coins_500 inapp null", PlayPurchases.launched.get(0));

        // Reusing the saved intent gives a fresh screen, so the close button is checked on a
        // screen nobody has tapped.
        PayActivity again = Robolectric.buildActivity(PayActivity.class, open).setup().get();
        again.findViewById(id(again, "ivClose")).performClick();
        assertTrue(again.isFinishing());
    }
}
