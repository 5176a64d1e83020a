/*
 * Checks the app-open ad path: once init has loaded an Open ad in the AdMob manager, showOpen must
 * call its completion listener exactly once and leave AdApi.openStartTime set above zero.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {

    @Test
    public void openAdShowsAndTellsTheListenerWhenItCompletes() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.Open));

        AtomicInteger completed = new AtomicInteger();
        // The listener is a method reference that counts calls, so the wait below can see that it
        // ran once.
        AdApi.showOpen(game, "40", completed::incrementAndGet);
        GameHost.waitFor(() -> completed.get() == 1);
        assertTrue(AdApi.openStartTime > 0);
    }
}
