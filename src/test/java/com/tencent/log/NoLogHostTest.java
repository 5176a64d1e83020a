/*
 * Checks that init without a log host still feeds Firebase but sends nothing to the backend's
 * /logs/log, whichever logging call is used.
 */
package com.tencent.log;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.standin.BackendServer;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoLogHostTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void withoutALogHostNothingIsSentToTheServerLog() throws Exception {
        server = BackendServer.start();
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.pass(1000);

        AdApi.commonLog("level_up", "level=3");
        AdApi.commonLogRemark("shop_open", "from menu");
        // A fixed wait instead of a condition, because the expected outcome is that no request
        // arrives.
        GameHost.pass(1000);
        assertTrue(FirebaseAnalytics.events.contains("level_up {level=3}"));
        assertTrue(server.requests("/logs/log").isEmpty());
    }
}
