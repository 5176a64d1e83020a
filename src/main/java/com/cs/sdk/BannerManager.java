/*
 * Shows a fixed-height placeholder banner over the current activity, at either the top or the
 * bottom, and can hide it or report whether it is visible. The first showBanner call builds a
 * full-screen RelativeLayout holding a 50dp strip and adds it to the window's decor view. Later
 * calls reuse those static views and only change the strip's edge rule. hideBanner posts its
 * change through GlobalHelper's handler, while showBanner changes the views directly, so
 * showBanner must itself run on the UI thread.
 */
package com.cs.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerManager {

    private static RelativeLayout bannerContainer;
    private static RelativeLayout bannerView;

    public static void showBanner(final boolean isBottom) {
        Activity activity = GlobalHelper.getmCurrentActivity();
        // The views are built once and kept in static fields, so they stay attached to whichever
        // activity was current at the first call.
        if (bannerView == null) {
            bannerContainer = new RelativeLayout(activity);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bannerContainer.setLayoutParams(lp);

            TextView textView = new TextView(activity);
            textView.setText("~#@这里是测试Banner位置@#~");
            textView.setTextColor(0xffff0000);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            bannerView = new RelativeLayout(activity);
            bannerView.setBackgroundColor(0xff888888);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Utils.dip2px(activity, 50.0F));
            bannerView.setLayoutParams(params);
            bannerView.setGravity(Gravity.CENTER);
            bannerView.addView(textView);

            bannerContainer.addView(bannerView);
            ((ViewGroup) (activity.getWindow().getDecorView())).addView(bannerContainer);
        }
        bannerContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 50.0F));
        }
        // The opposite rule is removed before the new one is added, so only one parent-edge
        // alignment is active at a time.
        if (isBottom) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        bannerView.setLayoutParams(params);
    }

    public static void hideBanner() {
        if (bannerContainer == null) {
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This returns false until the first showBanner call, because the container is only created
     * there.
     */
    public static boolean isBannerShown() {
        if (bannerContainer == null) {
            return false;
        }
        if (bannerContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

}
