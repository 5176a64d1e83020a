/*
 * Robolectric test of both directions of the JavaScript bridge. A WebView gets a JTASdkApi under
 * the name "sdk", and the test calls its page-facing methods as the page would, checking the Play
 * Store intent, the icon-list URL and the installed-app check. It then checks that ATJSdkApi
 * answers by loading javascript: URLs into that same WebView, and that a store request on a device
 * with no matching activity starts nothing.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.jstoandroid.api.ATJSdkApi;
import com.tencent.jstoandroid.api.JTASdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Test
    public void thePageCallsTheAppAndTheAppCallsThePageBack() throws Exception {
        Activity game = GameHost.startGame();
        AdApi.init(game);
        WebView page = new WebView(game);
        page.getSettings().setJavaScriptEnabled(true);
        page.addJavascriptInterface(new JTASdkApi(game, page), "sdk");
        // Reading the interface back from the shadow gives the exact object the page would call.
        JTASdkApi sdk = (JTASdkApi) shadowOf(page).getJavascriptInterface("sdk");

        sdk.gotoMarket("com.example.puzzle");
        GameHost.pass(50);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // An empty package name must start no activity at all.
        sdk.gotoMarket("");
        GameHost.pass(50);
        assertNull(shadowOf(game).getNextStartedActivity());

        String url = sdk.getIconListUrl();
        assertTrue(url, url.startsWith("http://a.host-beta.example/api/WxConfig/index?data="));
        assertTrue(url.endsWith("2002abcd"));
        assertTrue(sdk.isApkInstall(game.getPackageName()));
        assertFalse(sdk.isApkInstall("com.example.not.installed"));
        sdk.showLog("page ready");

        // ATJSdkApi finds this WebView by itself, and each call reaches the page as a loaded
        // javascript: URL calling into wx.
        ATJSdkApi.getInstance(game).onVideoClose(true);
        assertEquals("javascript:wx.OnVideoClose(true)", shadowOf(page).getLastLoadedUrl());
        ATJSdkApi.getInstance(game).onVideoClose(false);
        assertEquals("javascript:wx.OnVideoClose(false)", shadowOf(page).getLastLoadedUrl());
        ATJSdkApi.getInstance(game).onFullClose();
        assertEquals("javascript:wx.OnFullClose(true)", shadowOf(page).getLastLoadedUrl());

        // On a phone without the store app, the page's request opens nothing
        shadowOf(game.getApplication()).checkActivities(true);
        sdk.gotoMarket("com.example.puzzle");
        GameHost.pass(50);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
