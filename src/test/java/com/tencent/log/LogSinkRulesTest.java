/*
 * Checks that once the logTypes meta-data is removed from the app's manifest entry, no analytics
 * sink other than the server log receives events.
 */
package com.tencent.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.standin.BackendServer;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogSinkRulesTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void withoutLogTypesOnlyTheServerLogGetsEvents() throws Exception {
        server = BackendServer.start();
        // The meta-data is edited in the package manager's copy before the game starts, so init
        // reads the changed values.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.remove("logTypes");
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.pass(1000);

        AdApi.commonLog("level_up", "level=3");
        // Waiting for the server request first gives the other sinks the same chance to run before
        // their emptiness is checked.
        GameHost.waitFor(() -> server.requests("/logs/log").stream().anyMatch(r -> r.body.contains("level_up")));
        assertTrue(FirebaseAnalytics.events.isEmpty());
        assertTrue(AppEventsLogger.events.isEmpty());
        assertTrue(TCAgent.events.isEmpty());
    }
}
