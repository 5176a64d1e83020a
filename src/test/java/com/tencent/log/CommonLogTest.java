/*
 * Checks that one commonLog call reaches Firebase, Facebook app events, TCAgent and the backend's
 * /logs/log endpoint, while commonLogRemark reaches the backend alone. The test backend records
 * request bodies; serverEvent waits until one mentions the event name, then parses the bodies as
 * JSON to find the one whose event_name matches.
 */
package com.tencent.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.standin.BackendServer;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonLogTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject serverEvent(String name) throws Exception {
        // While waiting, bodies are only matched as raw text; the JSON parse below then confirms
        // the exact event_name.
        GameHost.waitFor(() -> server.requests("/logs/log").stream().anyMatch(r -> r.body.contains("\"" + name + "\"")));
        for (BackendServer.Request r : server.requests("/logs/log")) {
            JSONObject event = new JSONObject(r.body);
            if (name.equals(event.getString("event_name"))) {
                return event;
            }
        }
        // Reached only when a body mentioned the name without having it as event_name.
        throw new AssertionError(name);
    }

    @Test
    public void eventsReachEveryListedSinkAndRemarksTheServerAlone() throws Exception {
        server = BackendServer.start();
        Activity game = GameHost.startGame();
        AdApi.setUid("player-1");
        AdApi.init(game, server.host(), "2002");
        // Gives init time to finish before any events are logged.
        GameHost.pass(1000);

        AdApi.commonLog("level_up", "level=3,mode=race");
        assertTrue(FirebaseAnalytics.events.contains("level_up {level=3, mode=race}"));
        assertTrue(AppEventsLogger.events.contains("level_up {level=3, mode=race}"));
        assertTrue(TCAgent.events.contains("level_up"));
        JSONObject event = serverEvent("level_up");
        // For the string form, event_remark on the server repeats the event name rather than the
        // parameters.
        assertEquals("level_up", event.getString("event_remark"));
        assertEquals("player-1", event.getString("uid"));
        assertEquals("gp", event.getString("plat"));
        assertEquals("com.ralnovik.road.racinggame.icon", event.getString("package_name"));
        assertTrue(event.has("lang") && event.has("system_version") && event.has("device_name"));

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("value1", "5");
        // With a map, event_remark on the server becomes a JSON object of its entries, and
        // TCAgent's record has two spaces between the name and the map.
        AdApi.commonLog("boss_won", map);
        assertTrue(AppEventsLogger.events.contains("boss_won {value1=5}"));
        assertTrue(TCAgent.events.contains("boss_won  {value1=5}"));
        assertEquals("5", serverEvent("boss_won").getJSONObject("event_remark").getString("value1"));
        HashMap<String, Object> score = new HashMap<String, Object>();
        // A non-string value keeps its numeric form in the analytics records.
        score.put("points", 120);
        AdApi.commonLog("score", score);
        assertTrue(FirebaseAnalytics.events.contains("score {points=120}"));
        assertTrue(AppEventsLogger.events.contains("score {points=120}"));

        // Counting Firebase events before and after shows that commonLogRemark adds nothing there.
        int firebase = FirebaseAnalytics.events.size();
        AdApi.commonLogRemark("shop_open", "menu");
        assertEquals("menu", serverEvent("shop_open").getString("event_remark"));
        assertEquals(firebase, FirebaseAnalytics.events.size());
        assertTrue(AppEventsLogger.events.stream().noneMatch(e -> e.startsWith("shop_open")));
    }
}
