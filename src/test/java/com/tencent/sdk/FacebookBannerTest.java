/*
 * Loads a Facebook banner at position 20, the banner position in GameHost.config, and follows it
 * in the shared banner container through hiding and removal. The one-argument close only hides the
 * container. The no-argument close then empties it.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookBannerTest {

    @Test
    public void bannerLoadsIntoTheContainerThenHidesAndIsDestroyed() throws Exception {
        GameHost.installFacebook();
        GameHost.cacheConfig(GameHost.config("facebook", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> AdApi.checkBannerIsReadyToPlay());

        AdApi.showAd(game, "20");
        FrameLayout container = OnlineBaseChannel.GetBannerContainer();
        // The banner view is added only after loading, so the check waits for the container's
        // first child.
        GameHost.waitFor(() -> container.getChildCount() == 1);
        assertEquals(AdView.class, container.getChildAt(0).getClass());
        // mCurrentBannerChannel records which channel owns the banner on screen.
        assertEquals(OnlineFacebookBiddingKitManager.getInstance(), OnlineBaseChannel.mCurrentBannerChannel);

        AdApi.closeBannerAd(game);
        GameHost.pass(100);
        assertEquals(View.GONE, container.getVisibility());
        AdApi.closeBannerAd();
        GameHost.pass(100);
        assertEquals(0, container.getChildCount());
    }
}
