/*
 * Checks that an init given only a context and a game id, with no server host, uses the ad config
 * that GameHost.cacheConfig left in shared preferences. That config maps position 77 to type 1,
 * which the asserts read as PushType.Video. Position 1 is absent from coverParam, so it resolves
 * to null.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedConfigInitTest {

    @Test
    public void softInitWithoutAHostUsesTheCachedConfigBeforeTheAsset() throws Exception {
        GameHost.cacheConfig("{\"status\":1,\"coverParam\":[{\"type\":1,\"positions\":[77]}],"
                + "\"data\":[{\"type\":1,\"pop_type\":1,\"ads\":[{\"channel\":\"admob\"}]}]}");
        AdApi.init(RuntimeEnvironment.getApplication(), "app-9");
        assertEquals("app-9", AdApi.gameId);
        // The cached config is applied asynchronously, so the checks wait until the controller
        // reports Video data.
        GameHost.waitFor(() -> OnlineAdController.getInstance().HasData(PushType.Video));
        assertEquals(PushType.Video, OnlineAdController.getInstance().CheckTypeOfPosition(77).mPushType);
        assertNull(OnlineAdController.getInstance().CheckTypeOfPosition(1));
    }
}
