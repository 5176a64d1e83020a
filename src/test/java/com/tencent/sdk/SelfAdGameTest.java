/*
 * Exercises the full-screen self ad with the sprinkle config and a local BackendServer. Init
 * fetches the ad list from /api/Advert/gmgADIssue2. Position 1 opens SelfAdUI with a 360-pixel
 * image as the body's first child, and the body's third child opens the store through the Play
 * Store package and closes the screen. After a reload and 2100 ms, position 2 opens a layout with
 * a 640-pixel image nested one level deeper, and its second child closes the screen and reports
 * 2_2.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.standin.BackendServer;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ui.ad.SelfAdUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfAdGameTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void selfAdScreenShowsTheServersAdAndCloseReportsThePosition() throws Exception {
        server = BackendServer.start();
        GameHost.cacheConfig(GameHost.config("sprinkle", ""));
        Activity game = GameHost.startGame();
        AdApi.init(game, server.host(), "2002");
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));
        // Exactly one request must have been made by the time the AD is playable.
        assertEquals(1, server.requests("/api/Advert/gmgADIssue2").size());

        AdApi.showAd(game, "1");
        // startSelfAd hands back the SelfAdUI that showAd started, so its views can be inspected.
        SelfAdUI vertical = GameHost.startSelfAd();
        ViewGroup body = (ViewGroup) GameHost.content(vertical).getChildAt(0);
        ImageView image = (ImageView) body.getChildAt(0);
        assertEquals(360, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        body.getChildAt(2).performClick();
        Intent store = shadowOf(vertical).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        // The intent is pinned to the com.android.vending package instead of any app that handles
        // market: links.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(vertical.isFinishing());

        // After the first screen closes, the test waits for the next ad to load before showing
        // again.
        GameHost.waitFor(() -> SprinkleManager.getInstance().CanPlay(PushType.AD));
        GameHost.pass(2100);
        AdApi.showAd(game, "2");
        SelfAdUI horizontal = GameHost.startSelfAd();
        ViewGroup box = (ViewGroup) GameHost.content(horizontal).getChildAt(0);
        // In this layout the image sits inside the box's first child, and the box's second child
        // is the close control.
        ImageView racing = (ImageView) ((ViewGroup) box.getChildAt(0)).getChildAt(0);
        assertEquals(640, ((BitmapDrawable) racing.getDrawable()).getBitmap().getWidth());
        box.getChildAt(1).performClick();
        assertTrue(horizontal.isFinishing());
        // Closing reports 2_ followed by the position, which gives 2_2 for position 2.
        assertEquals("2_2", GameHost.lastMessage());
    }
}
