/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.standin.AdNetwork;

public class TTAdSdk {
    private static boolean initSuccess;
    private static final TTAdManager manager = new TTAdManager();

    /** Succeeds when the config names an app; fails with code 4000 otherwise. */
    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (AdNetwork.fills(config.getAppId())) {
                    initSuccess = true;
                    callback.success();
                } else {
                    callback.fail(4000, "app id is empty");
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
