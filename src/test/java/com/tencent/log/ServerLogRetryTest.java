/*
 * Checks that a failed server log send is stored as a JSON array in the server_log_file
 * preferences under server_log_key, that saving the same event again does not add a duplicate, and
 * that the next successful send also resends the stored event and empties the store.
 */
package com.tencent.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.standin.BackendServer;
import com.tencent.log.server.ServerLog;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLogRetryTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    private String kept(Activity game) {
        return game.getSharedPreferences("server_log_file", Context.MODE_PRIVATE).getString("server_log_key", "");
    }

    @Test
    public void aFailedSendIsKeptOnceAndSentAgainWithTheNextEvent() throws Exception {
        server = BackendServer.start();
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.pass(1000);

        // With status 0 the send counts as failed, so the event lands in the store.
        server.status = 0;
        AdApi.commonLogRemark("first", "");
        GameHost.waitFor(() -> kept(game).contains("\"first\""));
        JSONObject first = new JSONArray(kept(game)).getJSONObject(0);
        // Saving an event that is already stored still leaves a single entry.
        ServerLog.getInstance().saveFailLog(first);
        assertEquals(1, new JSONArray(kept(game)).length());

        server.status = 1;
        AdApi.commonLogRemark("second", "");
        // first is seen twice, once for the failed attempt and once for the resend that goes out
        // with second.
        GameHost.waitFor(() -> server.requests("/logs/log").stream().filter(r -> r.body.contains("\"first\"")).count() == 2
                && server.requests("/logs/log").stream().anyMatch(r -> r.body.contains("\"second\"")));
        GameHost.pass(300);
        assertTrue(kept(game).isEmpty());
    }
}
