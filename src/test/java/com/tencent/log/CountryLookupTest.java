/*
 * Checks that the country lookup calls the backend's /json/ endpoint once, that the listed code JP
 * is logged as country_t1 to Facebook app events and to the server log, and that a second
 * sendCityMessage makes no new lookup.
 */
package com.tencent.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.standin.BackendServer;
import com.tencent.ads.toolbiz.CountryCodeBiz;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryLookupTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theCountryIsLookedUpOncePerInstallAndAListedOneIsLogged() throws Exception {
        server = BackendServer.start();
        server.countryCode = "JP";
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> AppEventsLogger.events.contains("country_t1 {country_code=JP}"));
        assertEquals(1, server.requests("/json/").size());

        // Called again by hand; the request count staying at 1 shows that the first answer is
        // reused.
        CountryCodeBiz.getInstance().sendCityMessage(game.getApplication());
        GameHost.pass(500);
        assertEquals(1, server.requests("/json/").size());
        assertTrue(server.requests("/logs/log").stream().anyMatch(r -> r.body.contains("country_t1")));
    }
}
