/*
 * Makes Facebook's interstitial bid go unfilled, then checks that the failure is counted and that
 * admob serves position 1. Facebook has the higher order, 10 against 5, so it would otherwise be
 * tried first.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.standin.AdNetwork;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.util.OnlineDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookBidFailureTest {

    @Test
    public void aFailedBidEndsInALoadFailureAndAnotherChannelServes() throws Exception {
        GameHost.installFacebook();
        GameHost.cacheConfig("{\"status\":1,\"coverParam\":[" + GameHost.COVER + "],\"data\":[{\"type\":0,"
                + "\"pop_type\":1,\"ads\":[{\"channel\":\"facebook\",\"order\":10},{\"channel\":\"admob\",\"order\":5}]}]}");
        // The id added to AdNetwork.unfilled is checked below against the config's fbPlacementId,
        // so it matches the placement Facebook bids for.
        AdNetwork.unfilled.add("1234567890123456_1000000000000001");
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineFacebookBiddingKitManager facebook = OnlineFacebookBiddingKitManager.getInstance();
        // Exactly one failed load must be counted before the checks go on.
        GameHost.waitFor(() -> facebook.GetStatus(PushType.AD).loadFailTimes == 1);
        assertEquals("1234567890123456_1000000000000001", OnlineDataCenter.GetStringFromConfig("fbPlacementId", ""));
        assertFalse(facebook.CanPlay(PushType.AD));

        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD));
        AdApi.showAd(game, "1");
        // "2_1" is the close message for position 1, sent once admob's interstitial closes.
        GameHost.waitForMessage("2_1");
    }
}
