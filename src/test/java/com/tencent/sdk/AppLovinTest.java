/*
 * Stores a cached config naming applovin before the game starts, then checks interstitial and
 * video play, a banner for position 20 placed bottom-center, rebuilding the banner after it is
 * closed, and that a skipped video sends no reward message.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.standin.AdNetwork;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.adapplovin.OnlineApplovinManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinTest {

    @Test
    public void appLovinServesInterstitialVideoAndABannerAtTheConfiguredPlace() throws Exception {
        // Cached before startGame, so init finds this config when it starts.
        GameHost.cacheConfig(GameHost.config("applovin", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        OnlineApplovinManager applovin = OnlineApplovinManager.getInstance();
        GameHost.waitFor(() -> applovin.CanPlay(PushType.AD) && applovin.CanPlay(PushType.Video));

        GameHost.showInterstitialThenVideo(game);

        AdApi.showAd(game, "20");
        FrameLayout container = OnlineBaseChannel.GetBannerContainer();
        GameHost.waitFor(() -> container.getChildCount() == 1 && applovin.HasBannerShow());
        AppLovinAdView banner = (AppLovinAdView) container.getChildAt(0);
        // The banner for position 20 sits at the bottom, centered horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // A banner shown before its queued init has run is built once
        GameHost.waitFor(() -> OnlineBaseChannel.mCurrentBannerChannel == applovin);
        AdApi.closeBannerAd();
        GameHost.waitFor(() -> container.getChildCount() == 0);
        // Calling InitBanner and then ShowBanner directly must still leave exactly one banner in
        // the container.
        applovin.InitBanner();
        applovin.ShowBanner(game, 20);
        GameHost.waitFor(applovin::HasBannerShow);
        assertEquals(1, container.getChildCount());

        // A video closed before its end earns no reward
        AdNetwork.skipping = true;
        GameHost.pass(2100);
        GameHost.waitFor(() -> applovin.CanPlay(PushType.Video));
        AdApi.showAd(game, "11");
        // 0_11 is the close message for position 11; a 2_11 message would mean a reward was sent.
        GameHost.waitForMessage("0_11");
        assertFalse(GameHost.messages().contains("2_11"));
    }
}
