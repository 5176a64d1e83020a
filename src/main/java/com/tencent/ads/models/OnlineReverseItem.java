package com.tencent.ads.models;

import com.tencent.ads.channeltype.OnlineChannelType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the game's position numbers show. One "coverParam" entry names several positions, e.g.
 * {"type":0,"positions":[1,2],"max_play_time":0,"rate":1000,"channel":""}: the ad type, the daily
 * limit per position (0 for none), the chance out of 1000 for an interstitial, and an optional
 * channel to use first.
 */
public class OnlineReverseItem {
    public int position;
    public OnlineShowData.PushType mPushType;
    public int maxPlayTime;
    public int mPushRate;
    public OnlineChannelType signChannel;

    public static List<OnlineReverseItem> Parse(JSONObject object) throws Exception {
        List<OnlineReverseItem> items = new ArrayList<OnlineReverseItem>();
        JSONArray positions = object.getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++) {
            OnlineReverseItem item = new OnlineReverseItem();
            item.position = positions.getInt(i);
            item.mPushType = OnlineShowData.PushType.Parse(object.getInt("type") + 1);
            item.maxPlayTime = object.optInt("max_play_time", 0);
            item.mPushRate = object.optInt("rate", 1000);
            String channel = object.optString("channel", "");
            item.signChannel = "".equals(channel) ? OnlineChannelType.Null : OnlineChannelType.ParseType(channel);
            items.add(item);
        }
        return items;
    }
}
