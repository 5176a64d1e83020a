/*
 * Checks where video icons are placed and how they answer touches. createToucher places an icon by
 * a percentage and the icon's size, and checkVideoIconClick takes Unity coordinates, with y
 * measured from the bottom. createToucherDouble adds a second set of icons that
 * checkVideoIconClickDouble tests, and an unknown image name adds nothing that can be hit.
 * hiddenVideoIcon hides both sets and stops their hits, and show puts an icon in a window of its
 * own. After the activity is recreated, createToucher attaches the icon to the new content view.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.sdk.GlobalHelper;
import com.tencent.ads.toolbiz.CommonBiz;
import com.tencent.ads.toolbiz.VideoIconBiz;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VideoIconTest {

    @Test
    public void iconsSitWhereAskedAnswerTouchesInUnityCoordinatesAndHide() throws Exception {
        ActivityController<UnityPlayerActivity> host = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Activity game = host.get();
        // This test builds UnityPlayerActivity itself instead of calling GameHost.startGame, so it
        // registers the activity with GlobalHelper directly.
        GlobalHelper.setCurrentActivity(game);
        AdApi.init(game);
        GameHost.pass(500);
        // The screen size from CommonBiz is the base for the expected margin and touch points
        // below.
        int screenWidth = CommonBiz.getInstance().getRelSize().x;
        int screenHeight = CommonBiz.getInstance().getRelSize().y;
        ViewGroup content = game.findViewById(android.R.id.content);
        // Counting the children first lets the test find the new icon at index before.
        int before = content.getChildCount();

        VideoIconBiz icons = VideoIconBiz.getInstance(game);
        icons.createToucher("video_icon", "10", 50, 0, 96, 96, false);
        FrameLayout icon = (FrameLayout) content.getChildAt(before);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(96, lp.width);
        // For x = 50 the left margin is half the free width, e.g. a 480-pixel screen gives (480 -
        // 96) / 2 = 192.
        assertEquals((screenWidth - 96) / 2, lp.leftMargin);
        assertEquals(0, lp.topMargin);
        ImageView image = (ImageView) icon.getChildAt(0);
        assertEquals(96, image.getDrawable().getIntrinsicWidth());

        // Unity measures y from the bottom of the screen
        assertTrue(icons.checkVideoIconClick(screenWidth / 2f, screenHeight - 48));
        // A y of 48 from the bottom is near the bottom edge, far from the icon at the top, so it
        // misses.
        assertFalse(icons.checkVideoIconClick(screenWidth / 2f, 48));

        // No double icon exists yet, so no point is a hit.
        assertFalse(icons.checkVideoIconClickDouble(32, 32));
        // An icon whose image is unknown shows nothing, even when shown again
        icons.createToucherDouble("no_such_icon", "13", 50, 50, 64, 64, false);
        icons.createToucherDouble("no_such_icon", "13", 50, 50, 64, 64, false);
        // x = 0 and x = 100 put the two 64-pixel icons against the left and right edges, so points
        // 32 pixels in from each edge hit and the center misses. y = 100 puts them at the bottom,
        // where a Unity y of 32 falls.
        icons.createToucherDouble("video_icon", "11", 0, 100, 64, 64, false);
        icons.createToucherDouble("video_icon", "12", 100, 100, 64, 64, false);
        assertTrue(icons.checkVideoIconClickDouble(32, 32));
        assertTrue(icons.checkVideoIconClickDouble(screenWidth - 32, 32));
        assertFalse(icons.checkVideoIconClickDouble(screenWidth / 2f, 32));

        icons.hiddenVideoIcon();
        assertEquals(View.GONE, image.getVisibility());
        // The last frame added, one of the double icons, is hidden too.
        FrameLayout second = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, second.getChildAt(0).getVisibility());
        // Hidden icons answer no taps
        assertFalse(icons.checkVideoIconClick(screenWidth / 2f, screenHeight - 48));
        assertFalse(icons.checkVideoIconClickDouble(32, 32));

        // The icon can also float in a window of its own
        int windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().size();
        icons.show("video_icon", "10", new WindowManager.LayoutParams());
        assertEquals(windows + 1, ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().size());

        // The game's activity is recreated: the icon shows in the new one
        host.destroy();
        Activity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup againContent = again.findViewById(android.R.id.content);
        int shown = againContent.getChildCount();
        // getInstance is given the new activity, and the icon must land in its content view, not
        // the destroyed one's.
        VideoIconBiz.getInstance(again).createToucher("video_icon", "10", 50, 0, 96, 96, false);
        assertEquals(shown + 1, againContent.getChildCount());
    }
}
