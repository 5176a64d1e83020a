/*
 * Checks the self-run banner with the sprinkle config and a local BackendServer. Once a banner is
 * playable, showAd at position 20 adds a single ImageView to the shared banner container. The
 * banner is 320 pixels wide and sits at the bottom center, and tapping it opens the advertised
 * app's store page. closeBannerAd empties the container, a banner loads again, and a second show
 * adds a fresh view. With activity checks on and no store app, a tap must not throw.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.standin.BackendServer;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.models.OnlineShowData.PushType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfAdBannerTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void selfBannerShowsAtTheConfiguredPlaceAndOpensTheStore() throws Exception {
        server = BackendServer.start();
        GameHost.cacheConfig(GameHost.config("sprinkle", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.Banner));

        AdApi.showAd(game, "20");
        // The container comes from OnlineBaseChannel, so the test reads the banner where the
        // channel attaches it.
        FrameLayout container = OnlineBaseChannel.GetBannerContainer();
        GameHost.waitFor(() -> container.getChildCount() == 1);
        ImageView banner = (ImageView) container.getChildAt(0);
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        // Gravity.BOTTOM | Gravity.CENTER centers the banner horizontally along the bottom edge.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        banner.performClick();
        // The store intent is started from the application context, so it is read from the
        // application's shadow and not the game activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());

        // Closed, then shown again: a fresh banner sits in the container
        AdApi.closeBannerAd();
        GameHost.waitFor(() -> container.getChildCount() == 0);
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.Banner));
        AdApi.showAd(game, "20");
        GameHost.waitFor(() -> container.getChildCount() == 1);

        // On a phone without the store app, a tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // nothing can resolve, so this click passes only if the banner copes with a missing store
        // app.
        container.getChildAt(0).performClick();
    }
}
