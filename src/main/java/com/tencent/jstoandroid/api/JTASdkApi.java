/*
 * Bridge object whose annotated methods page JavaScript can call once it is attached to a WebView.
 * On the page's behalf it logs, opens Play Store pages, builds an icon-list URL and checks whether
 * apps are installed. The constructor also hands the same WebView to the ATJSdkApi singleton so
 * native callbacks reach this page. That singleton keeps only one view, so the most recently built
 * bridge receives them.
 */
package com.tencent.jstoandroid.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.url.UrlConfig;

public class JTASdkApi {

    private Activity mActivity = null;
    private WebView webView = null;

    public JTASdkApi(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
        ATJSdkApi.getInstance(activity).initWebView(webView);
    }

    @JavascriptInterface
    public void init() {
    }

    @JavascriptInterface
    public void showLog(String msg) {
        Logger.i("JSLog <--> "+msg);
    }

    @JavascriptInterface
    public void gotoMarket(final String packageName) {
        // JavaScript interface calls arrive on a WebView background thread, so the activity launch
        // is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty package does nothing. The intent is pinned to the Play Store
                // package, and without that app nothing opens.
                if( packageName == null || "".equals(packageName) ){
                    return;
                }
                Uri uri = Uri.parse("market://details?id="+packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.printStackTrace(e);
                }
            }
        });

    }

    @JavascriptInterface
    public String getIconListUrl() {
        String url = UrlConfig.getInstance().getURL_GET_ICON_LIST();
        // A '?' is added only when absent; when one is already there, the base params follow the
        // existing query text directly.
        if (!url.contains("?")) {
            url = url + "?";
        }
        url = url + OnlineBaseParam.getBaseParam(OnlineSDKAdApi.GetContext());
        return url;
    }

    @JavascriptInterface
    public void showToast(String msg) {
    }

    @JavascriptInterface
    public boolean isApkInstall(final String packageName) {
        boolean result = false;
        try {
            // Any exception, such as a package that isn't installed or a null name, leaves result
            // false.
            if (mActivity.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES) != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @JavascriptInterface
    public void commonLog(String[] arg) {}

    @JavascriptInterface
    public boolean isBannerCanPlay() {return false;}

    @JavascriptInterface
    public boolean isVideoCanPlay() {return false;}

    @JavascriptInterface
    public boolean isFullCanPlay() {return false;}

    @JavascriptInterface
    public void showBannerAd(int direction) {}

    @JavascriptInterface
    public void closeBannerAd() {}

    @JavascriptInterface
    public void showRewardedVideoAd() {}

    @JavascriptInterface
    public void showInterstitialAd() {}
}
