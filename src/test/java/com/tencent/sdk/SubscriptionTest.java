/*
 * Checks that doSubCharge launches a subs flow for vip_month carrying the offer token
 * offer-vip_month; recordFlows answers the flow unpaid, so the game gets 2_vip_month.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void subscriptionRunsTheSubsFlowWithTheOfferToken() throws Exception {
        PlayPurchases.recordFlows();
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.pass(500);

        AdApi.doSubCharge("vip_month", game);
        GameHost.waitForMessage("2_vip_month");
        assertEquals("vip_month subs offer-vip_month", PlayPurchases.launched.get(0));
    }
}
