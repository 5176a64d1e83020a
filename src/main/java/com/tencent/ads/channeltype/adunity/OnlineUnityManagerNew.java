package com.tencent.ads.channeltype.adunity;

import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData;

/**
 * The channel for OnlineChannelType.unity. The project calls no Unity Ads SDK, so, like
 * OnlineDefaultChannel, it offers no ad type and never counts as able to play.
 */
public class OnlineUnityManagerNew extends OnlineBaseChannel {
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

    @Override
    public boolean CanPlay(OnlineShowData.PushType type) {
        return false;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        return false;
    }
}
