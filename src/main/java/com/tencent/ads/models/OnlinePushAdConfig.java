package com.tencent.ads.models;

import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.infos.AdResultCallback;

/**
 * One show request: where it came from, its type and who hears the result.
 */
public class OnlinePushAdConfig {
    public AdResultCallback callback;
    public int position;
    public boolean isConvertFromVideo;
    public OnlineChannelType signChannel = OnlineChannelType.Null;
    public OnlineShowData.PushType type = OnlineShowData.PushType.Null;
}
