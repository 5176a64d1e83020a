/*
 * Provides the do-nothing channel that OnlineChannelType.Manager returns for types without a
 * dedicated manager. It reports the Null type and refuses every ad kind through CanPlay and
 * HasAdType, and its init and show overrides call the base behaviour and add only a log line. One
 * eagerly created instance is shared.
 */
package com.tencent.ads.channeltype;

import android.app.Activity;

import com.tencent.ads.Logger;
import com.tencent.ads.models.OnlineShowData;

public class OnlineDefaultChannel extends OnlineBaseChannel {
    private static OnlineDefaultChannel Instance = new OnlineDefaultChannel();

    public static OnlineDefaultChannel GetInstance() {
        return Instance;
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        Logger.i("DefaultChannel InitVideo");
    }

    @Override
    public void ShowAd(Activity ctx, int index) {
        super.ShowAd(ctx, index);
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void ShowVideo(Activity ctx, int index) {
        super.ShowVideo(ctx, index);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.Null;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType type) {
        return false;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        return false;
    }
}
