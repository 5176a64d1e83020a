/*
 * Drives a Play in-app purchase from start to finish against a local BackendServer. A purchase
 * signed with the real key must send the game 1_coins_100, log a pay_success analytics event, post
 * one /V1/reportOrder carrying the product and its token, and end with the stored purchase token
 * cleared. A second purchase whose signature was not made by the key must still launch its flow,
 * but it must bring no 1_ message and no new report.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.standin.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSignedPurchaseIsConsumedLoggedReportedAndRewarded() throws Exception {
        server = BackendServer.start();
        // pay(null) makes each launched flow deliver a purchase signed by sign, which is the good
        // case.
        PlayPurchases.pay(null);
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.pass(500);

        AdApi.doInAppCharge("coins_100", game);
        GameHost.waitForMessage("1_coins_100");
        assertTrue(FirebaseAnalytics.events.contains("pay_success {value4=coins_100}"));
        GameHost.waitFor(() -> server.requests("/V1/reportOrder").size() == 1);
        JSONObject order = new JSONObject(server.requests("/V1/reportOrder").get(0).body);
        assertEquals("coins_100", order.getString("product_id"));
        assertEquals("token-coins_100", order.getString("access_token"));
        GameHost.waitFor(() -> game.getSharedPreferences("user_info_file", Context.MODE_PRIVATE)
                .getString("last_purchase_purchase_token_key", "").isEmpty());

        PlayPurchases.pay("c2lnbmVkIGJ5IHNvbWVvbmUgZWxzZQ==");
        GameHost.pass(2100);
        AdApi.doInAppCharge("coins_500", game);
        GameHost.pass(1000);
        // The launched list still holds the first flow, so a size of 2 shows the second flow did
        // run before its purchase was turned down.
        assertEquals(2, PlayPurchases.launched.size());
        assertFalse(GameHost.messages().contains("1_coins_500"));
        assertEquals(1, server.requests("/V1/reportOrder").size());
    }
}
