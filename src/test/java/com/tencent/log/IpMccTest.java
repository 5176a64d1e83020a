/*
 * Checks that the IP-based MCC is empty right after init and later holds the value the backend's
 * /Log/get_ipmcc endpoint returned.
 */
package com.tencent.log;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.standin.BackendServer;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.sdk.AdApi;
import com.tencent.sdk.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpMccTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void ipMccKeepsTheServersAnswer() throws Exception {
        server = BackendServer.start();
        server.ipMcc = "310";
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        // Empty straight after init, so init does not wait for the lookup.
        assertEquals("", OnlineBaseParam.getIpMcc());
        GameHost.waitFor(() -> "310".equals(OnlineBaseParam.getIpMcc()));
        assertEquals("/Log/get_ipmcc", server.requests("/Log/get_ipmcc").get(0).path);
    }
}
