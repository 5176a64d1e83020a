package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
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
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }
}
