/*
 * Keeps one shared popup builder, created lazily, whose public fields hold the settings. create()
 * reads all five fields into a new PopupWindow, so field changes made later take effect only after
 * create() runs again.
 */
package com.tencent.ads.toolbiz;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Builds the one popup window that VideoIconBiz shows: set the fields, create(), then
 * showAtLocation.
 */
public class PopWindowSet {
    private static PopWindowSet instance;

    public PopupWindow mPopWindow;
    public View contentView;
    public int width;
    public int height;
    public boolean isFocus;
    public boolean isOutside;

    public static PopWindowSet getInstance() {
        if (instance == null) {
            instance = new PopWindowSet();
        }
        return instance;
    }

    public void create() {
        mPopWindow = new PopupWindow(contentView, width, height, isFocus);
        mPopWindow.setOutsideTouchable(isOutside);
    }

    /**
     * mPopWindow stays null until create() runs, so calling this first throws
     * NullPointerException.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopWindow.showAtLocation(parent, gravity, x, y);
    }
}
