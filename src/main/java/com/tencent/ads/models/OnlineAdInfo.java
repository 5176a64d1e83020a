package com.tencent.ads.models;

import com.tencent.ads.channeltype.OnlineChannelType;

import org.json.JSONObject;

/**
 * One channel listed for an ad type: {"channel":"admob","max_times":50,"order":10,"weight":1}.
 * "order" is the rate under PopType 概率 and the order under the others.
 */
public class OnlineAdInfo {
    private final OnlineChannelType channel;
    private final int maxTimes;
    private final int orderOrRate;
    /** Lowered each time the channel is picked in turn. */
    public int weight;

    public OnlineAdInfo(JSONObject object) {
        channel = OnlineChannelType.ParseType(object.optString("channel"));
        maxTimes = object.optInt("max_times", Integer.MAX_VALUE);
        orderOrRate = object.optInt("order", 1);
        weight = object.optInt("weight", 1);
    }

    public OnlineChannelType GetChannel() {
        return channel;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getOrderOrRate() {
        return orderOrRate;
    }
}
