package com.tencent.ads.channeltype.adfacebook.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.BidderTokenProvider;
import com.tencent.ads.Logger;

/**
 * Fetches Audience Network's bidder token and hands it to the callback. The token is read on a
 * worker thread unless runOnCallerThread; the callback runs on the main thread when
 * callbackOnMainThread.
 */
public class BidTokenTask {
    public static final String PLATFORM_FACEBOOK = "FACEBOOK_BIDDER";

    public BidTokenTask(final Context context, final BidTokenCallback callback, boolean runOnCallerThread,
                        final boolean callbackOnMainThread) {
        Runnable fetch = new Runnable() {
            @Override
            public void run() {
                final String token = BidderTokenProvider.getBidderToken(context);
                Logger.d("BidTokenTask token ready: " + (token != null));
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        callback.onBidTokenReady(PLATFORM_FACEBOOK, token);
                    }
                };
                if (callbackOnMainThread) {
                    new Handler(Looper.getMainLooper()).post(deliver);
                } else {
                    deliver.run();
                }
            }
        };
        if (runOnCallerThread) {
            fetch.run();
        } else {
            new Thread(fetch).start();
        }
    }
}
