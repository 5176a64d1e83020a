/*
 * Checks the recovery of a purchase that was never reported. The uid, product id and token stored
 * in the user_info_file preferences are posted to /V1/reportOrder during init. While the server
 * answers with status 0 the token stays stored. Once the status turns 1, checkOffer reports the
 * order again and the token is cleared, which makes two reports in all.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.standin.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aRecordedPurchaseIsReportedAtStartAndClearedOnceTheServerTakesIt() throws Exception {
        server = BackendServer.start();
        // With status 0 the server does not accept the order, so the stored order has to survive
        // the first report.
        server.status = 0;
        final SharedPreferences orders = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info_file", Context.MODE_PRIVATE);
        // commit writes the values synchronously, so they are in place before the game starts and
        // init reads them.
        orders.edit().putString("last_purchase_uid_key", "player-1")
                .putString("last_purchase_product_id_key", "coins_500")
                .putString("last_purchase_purchase_token_key", "token-earlier").commit();
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> server.requests("/V1/reportOrder").size() == 1);
        JSONObject order = new JSONObject(server.requests("/V1/reportOrder").get(0).body);
        assertEquals("token-earlier", order.getString("access_token"));
        assertEquals("player-1", order.getString("pay_uid"));
        // The 500 ms pause gives init time to act on the answer before the test checks that the
        // token was kept.
        GameHost.pass(500);
        assertEquals("token-earlier", orders.getString("last_purchase_purchase_token_key", ""));

        server.status = 1;
        AdApi.checkOffer(game);
        GameHost.waitFor(() -> orders.getString("last_purchase_purchase_token_key", "").isEmpty());
        assertEquals(2, server.requests("/V1/reportOrder").size());
    }
}
