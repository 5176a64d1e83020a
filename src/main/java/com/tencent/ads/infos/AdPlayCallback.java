/*
 * Receives a channel's play events, each with the channel and ad type. Every event except onClose
 * also carries the game's position number, and onError adds a message.
 */
package com.tencent.ads.infos;

import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData;

/**
 * Play events of the channels, as OnlineBaseChannel reports them.
 */
public interface AdPlayCallback {
    void onError(OnlineChannelType channel, OnlineShowData.PushType type, String message, int position);

    void onStart(OnlineChannelType channel, OnlineShowData.PushType type, int position);

    void onCompletion(OnlineChannelType channel, OnlineShowData.PushType type, int position);

    void onVideoSkip(OnlineChannelType channel, OnlineShowData.PushType type, int position);

    void onClose(OnlineChannelType channel, OnlineShowData.PushType type);
}
