package com.tencent.ads.models;

import android.app.Activity;

/**
 * One ranked ad unit of a channel (OnlineRankBiz keeps one per unit id). Each subclass serves the
 * type it loads and leaves the others empty.
 */
public abstract class OnlineRankAd {

    public void InitAd(String adId) {
    }

    public void InitVideo(String adId) {
    }

    public void ShowAd(Activity activity, int position) {
    }

    public void ShowVideo(Activity activity, int position) {
    }

    public abstract boolean CanPlay();
}
