/*
 * Checks that an AdMob ad that fails to show is loaded again. With one show set to fail, the video
 * at position 10 becomes playable again, and after 2100 ms so does the interstitial at position 1.
 */
package com.tencent.sdk;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowFailureTest {

    @Test
    public void adsThatFailToShowAreLoadedAgain() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineAdMobManager admob = OnlineAdMobManager.getInstance();
        GameHost.waitFor(() -> admob.CanPlay(PushType.AD) && admob.CanPlay(PushType.Video));

        // The counter drops as shows fail, so waiting for 0 waits for the failure itself before
        // checking for the reload.
        AdNetwork.failingShows = 1;
        AdApi.showAd(game, "10");
        GameHost.waitFor(() -> AdNetwork.failingShows == 0);
        GameHost.waitFor(() -> admob.CanPlay(PushType.Video));

        GameHost.pass(2100);
        AdNetwork.failingShows = 1;
        AdApi.showAd(game, "1");
        GameHost.waitFor(() -> AdNetwork.failingShows == 0);
        GameHost.waitFor(() -> admob.CanPlay(PushType.AD));
    }
}
