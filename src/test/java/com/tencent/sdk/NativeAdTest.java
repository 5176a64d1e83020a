/*
 * Shows AdMob native ads in two ways: in a box the SDK adds to the activity's content at a given
 * position and size, and inside a frame the game passes in. The second check looks into the
 * NativeAdView for the views bound by resource name, then hides the ad.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /**
     * Looks up a view id by resource name at run time; getIdentifier gives 0 when no such id
     * exists.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void nativeAdFillsTheGamesFrameOrItsOwnBoxAndHides() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.Native));

        ViewGroup content = game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // 50, 50, 640, 360 place and size the SDK's own box. Success shows as a new last child of
        // content that is visible.
        AdApi.showNativeAd(game, "31", 50, 50, 640, 360);
        GameHost.waitFor(() -> content.getChildCount() > before
                && content.getChildAt(content.getChildCount() - 1).getVisibility() == View.VISIBLE);
        // A fresh native ad and 2.1 s are needed before the second show is allowed.
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.Native));
        GameHost.pass(2100);

        FrameLayout frame = new FrameLayout(game);
        frame.setVisibility(View.GONE);
        content.addView(frame);
        AdApi.showNativeAd(game, "30", frame);
        GameHost.waitFor(() -> frame.getVisibility() == View.VISIBLE);
        NativeAdView adView = (NativeAdView) frame.getChildAt(0);
        TextView headline = adView.findViewById(id(game, "ad_headline"));
        // The headline TextView must be the one registered as the ad view's headline, so the SDK
        // bound it and did not just fill in its text.
        assertEquals(headline, adView.getHeadlineView());
        assertTrue(headline.getText().toString().startsWith("AdMob native"));
        assertEquals(View.VISIBLE, adView.findViewById(id(game, "ad_media")).getVisibility());
        // A non-null native ad means the loaded ad was attached to the view.
        assertTrue(adView.getNativeAd() != null);

        AdApi.hideNativeAd();
        assertEquals(View.GONE, frame.getVisibility());
    }
}
