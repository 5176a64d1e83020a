/*
 * Checks init for a soft app, using the form of init that takes a Context. appType becomes
 * APP_TYPE_SOFT, and the config is fetched with a GET to /Advert/index that carries app_id=soft-7.
 * Video data then becomes available, and the fetched JSON is cached under net_data_key in
 * net_data_file.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.standin.BackendServer;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoftInitTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void softInitGetsThePlainConfigForItsAppId() throws Exception {
        server = BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The application context is passed instead of an activity, so init has to work without
        // any game screen.
        AdApi.init(app, server.host(), server.host(), "soft-7");
        assertEquals(AdApi.APP_TYPE_SOFT, AdApi.appType);
        GameHost.waitFor(() -> OnlineAdController.getInstance().HasData(PushType.Video));
        BackendServer.Request request = server.requests("/Advert/index").get(0);
        assertEquals("GET", request.method);
        assertTrue(request.query.contains("app_id=soft-7"));
        // A cached value that starts with { shows a JSON object was stored, not the empty default.
        assertTrue(app.getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                .getString("net_data_key", "").startsWith("{"));
    }
}
