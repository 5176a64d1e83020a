/*
 * Starts a local backend, inits with its host and a game id, and checks three things: the SDK
 * posts the id to /api/gp/index_new, caches the server's reply where a cached config is read from,
 * and loads ad data from it. A second init, with or without a host, sends no new request.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.standin.BackendServer;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameServerInitTest {
    /**
     * Set by the test; stop() ends it after the test, whether the test passed or failed.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void gameInitWithAHostTakesTheServersConfigCachesItAndIgnoresASecondInit() throws Exception {
        server = BackendServer.start();
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        // The reply is written to the net_data_file preferences under net_data_key, the same place
        // GameHost.cacheConfig writes.
        GameHost.waitFor(() -> !game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                .getString("net_data_key", "").isEmpty());
        String cached = game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).getString("net_data_key", "");
        assertEquals(1, new JSONObject(cached).getInt("status"));
        assertEquals("2002", new JSONObject(server.requests("/api/gp/index_new").get(0).body).getString("gameId"));
        GameHost.waitFor(() -> OnlineAdController.getInstance().HasData(PushType.AD));

        AdApi.init(game, server.host(), "2002");
        AdApi.init(game);
        // Half a second gives any request from the repeated inits time to reach the server before
        // the count is checked.
        GameHost.pass(500);
        assertEquals(1, server.requests("/api/gp/index_new").size());
        // Position 40 still maps to a type after the repeated inits.
        assertTrue(OnlineAdController.getInstance().CheckTypeOfPosition(40) != null);
    }
}
