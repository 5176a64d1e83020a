/*
 * Checks taps on the video icon with icon_click=on in other_params. Clicking the image of the icon
 * made for position 1 shows an ad and sends 2_1. Clicking the popup made for position 10 sets
 * popPosition to 10 and ends with 1_10. hiddenPopView then drops the popup window, leaving
 * mPopWindow null.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.PopWindowSet;
import com.tencent.ads.toolbiz.VideoIconBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoIconTapTest {

    @Test
    public void tappingTheIconOrItsPopupShowsTheAdAtItsPosition() throws Exception {
        GameHost.cacheConfig(GameHost.config("admob", "\"other_params\":\"icon_click=on\""));
        Activity game = GameHost.startGame();
        AdApi.init(game);
        GameHost.waitFor(() -> OnlineAdMobManager.getInstance().CanPlay(PushType.AD)
                && OnlineAdMobManager.getInstance().CanPlay(PushType.Video));
        ViewGroup content = game.findViewById(android.R.id.content);

        VideoIconBiz icons = VideoIconBiz.getInstance(game);
        icons.createToucher("video_icon", "1", 0, 0, 96, 96, false);
        // A touch at (48, 400) must not count as a hit on the icon.
        assertFalse(icons.checkVideoIconClick(48, 400));
        // The icon is the last child added to the activity's content view.
        FrameLayout icon = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        icon.getChildAt(0).performClick();
        GameHost.waitForMessage("2_1");
        GameHost.pass(2100);

        icons.createToucherPop("video_icon", "10", 100, 50, 96, 96, false);
        assertTrue(PopWindowSet.getInstance().mPopWindow.isShowing());
        PopWindowSet.getInstance().contentView.performClick();
        // popPosition is read right after the click, before the ad result arrives.
        assertEquals("10", icons.popPosition);
        GameHost.waitForMessage("1_10");

        icons.hiddenPopView();
        assertNull(PopWindowSet.getInstance().mPopWindow);
    }
}
