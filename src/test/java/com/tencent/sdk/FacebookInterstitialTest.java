/*
 * Shows a Facebook interstitial at position 2 and checks that the channel loads a new one after it
 * closes. Right after the "2_2" close message the channel has nothing to play. The final wait
 * passes only once a fresh bid and load complete.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterstitialTest {

    @Test
    public void interstitialIsBidLoadedShownAndBidForAgainAfterClose() throws Exception {
        GameHost.installFacebook();
        GameHost.cacheConfig(GameHost.config("facebook", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineFacebookBiddingKitManager facebook = OnlineFacebookBiddingKitManager.getInstance();
        GameHost.waitFor(() -> facebook.CanPlay(PushType.AD));

        AdApi.showAd(game, "2");
        GameHost.waitForMessage("2_2");
        assertFalse(facebook.CanPlay(PushType.AD));
        GameHost.waitFor(() -> facebook.CanPlay(PushType.AD));
    }
}
