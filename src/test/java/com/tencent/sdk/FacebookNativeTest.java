/*
 * Shows a Facebook native ad inside a frame the game owns, then hides it. The frame starts hidden.
 * The SDK makes it visible once it has put its NativeAdLayout in as the first child. The title
 * view is then found by its resource name.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeTest {

    @Test
    public void nativeAdShowsItsLayoutInTheGamesFrame() throws Exception {
        GameHost.installFacebook();
        GameHost.cacheConfig(GameHost.config("facebook", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineFacebookBiddingKitManager.getInstance().CanPlay(PushType.Native));

        FrameLayout frame = new FrameLayout(game);
        // Starting the frame as GONE lets the wait below tell when the SDK has shown it.
        frame.setVisibility(View.GONE);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(frame);
        AdApi.showNativeAd(game, "30", frame);
        GameHost.waitFor(() -> frame.getVisibility() == View.VISIBLE);
        NativeAdLayout layout = (NativeAdLayout) frame.getChildAt(0);
        int title = game.getResources().getIdentifier("native_ad_title", "id", game.getPackageName());
        // The test expects the title text "Audience Network" from the loaded native ad.
        assertEquals("Audience Network", ((TextView) layout.findViewById(title)).getText().toString());

        AdApi.hideNativeAd();
        // hideNativeAd takes effect at once, with no looper time passed.
        assertEquals(View.GONE, frame.getVisibility());
    }
}
