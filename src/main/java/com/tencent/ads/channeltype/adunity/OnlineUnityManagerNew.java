package com.tencent.ads.channeltype.adunity;

import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.OnlineDefaultChannel;

/**
 * The channel for OnlineChannelType.unity. The project calls no Unity Ads SDK, so, like
 * OnlineDefaultChannel, it offers no ad type and never counts as able to play.
 */
public class OnlineUnityManagerNew extends OnlineDefaultChannel {
    private static OnlineUnityManagerNew instance;

    public static OnlineUnityManagerNew getInstance() {
        if (instance == null) {
            instance = new OnlineUnityManagerNew();
        }
        return instance;
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.unity;
    }
}
