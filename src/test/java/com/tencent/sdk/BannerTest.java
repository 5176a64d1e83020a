/*
 * Follows one AdMob banner as it shows in the shared container, reloads in place, follows a new
 * activity, hides, is destroyed and finally fails to load. Each step goes through AdApi and then
 * waits for the view state it expects.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.standin.AdNetwork;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.util.OnlineDataCenter;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerSitsInTheContainerThenHidesAndIsDestroyed() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        // Nothing is shown until the banner reports that it is ready.
        GameHost.waitFor(() -> AdApi.checkBannerIsReadyToPlay());

        AdApi.showAd(game, "20");
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().bannerView != null
                && OnlineAdMobManager.getInstance().bannerView.getParent() != null);
        FrameLayout container = OnlineBaseChannel.GetBannerContainer();
        AdManagerAdView banner = OnlineAdMobManager.getInstance().bannerView;
        // The view sits directly in the container that GetBannerContainer returns.
        assertEquals(container, banner.getParent());
        assertTrue(OnlineBaseChannel.mCurrentBannerChannel.HasBannerShow());
        // The banner refreshes: it loads again where it is
        banner.loadAd(new AdManagerAdRequest.Builder().build());
        GameHost.pass(100);
        assertEquals(container, banner.getParent());

        // The game's activity is replaced: showing the banner again brings it along
        Activity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdApi.setActivity(again);
        AdApi.showAd(again, "20");
        // The same container object is moved, so its root becomes the new activity's decor view.
        GameHost.waitFor(() -> container.getRootView() == again.getWindow().getDecorView());
        assertEquals(container, banner.getParent());

        // closeBannerAd with an activity only hides the banner: the container turns GONE and the
        // banner stays attached.
        AdApi.closeBannerAd(game);
        GameHost.pass(100);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(container, banner.getParent());

        // Without arguments it destroys the banner: the container empties and bannerView becomes
        // null.
        AdApi.closeBannerAd();
        GameHost.pass(100);
        assertEquals(0, container.getChildCount());
        assertEquals(null, OnlineAdMobManager.getInstance().bannerView);

        // A banner that fails to load counts as a failed load
        AdNetwork.unfilled.add(OnlineDataCenter.GetStringFromConfig("admobBanner", ""));
        AdApi.showAd(game, "20");
        // The failure is counted in loadFailTimes of the banner status.
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().GetStatus(PushType.Banner).loadFailTimes > 0);
    }
}
