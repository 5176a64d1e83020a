/*
 * Holds one WebView in a process-wide singleton and calls into its page by loading javascript:
 * URLs. initWebView must run before onVideoClose or onFullClose, because both dereference the
 * stored view.
 */
package com.tencent.jstoandroid.api;

import android.content.Context;
import android.webkit.WebView;

public class ATJSdkApi {

    private static ATJSdkApi instance = null;
    private Context context=null;
    private WebView webView= null;

    public ATJSdkApi(Context context){
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The application of the context given on the first call is kept, and later arguments are
     * ignored.
     */
    public static ATJSdkApi getInstance(Context context) {
        if (instance == null) {
            instance = new ATJSdkApi(context);
        }
        return instance;
    }

    public void initWebView(WebView webView) {
        this.webView = webView;
    }

    public void onVideoClose(boolean isWatchFull) {
        if( isWatchFull ) {
            webView.loadUrl("javascript:wx.OnVideoClose(true)");
        }else{
            webView.loadUrl("javascript:wx.OnVideoClose(false)");
        }
    }

    public void onFullClose() {
        webView.loadUrl("javascript:wx.OnFullClose(true)");
    }
}
