package com.tencent.ads.models;

import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server control for one ad type: the channels that may serve it, how one is picked, and the
 * positions where it may show. One entry of the ad config's "data" array, e.g.
 * {"type":1,"pop_type":2,"positions":[1,2],"ads":[{"channel":"admob","max_times":50,"order":10,"weight":1}]}.
 */
public class OnlineShowData {

    public enum PushType {
        Null(-1), AD(0), Video(1), Banner(2), Native(3), Open(4);

        public int value;

        PushType(int value) {
            this.value = value;
        }

        /** Takes a type's value plus one, as OnlineBaseChannel passes it in Message.arg1. */
        public static PushType Parse(int valuePlusOne) {
            for (PushType t : values()) {
                if (t.value + 1 == valuePlusOne) {
                    return t;
                }
            }
            return Null;
        }
    }

    /** How a channel is picked: by rate, by order, in turn by weight, or first listed first. */
    public enum PopType {
        概率, 顺序, 切换, 优先
    }

    private PushType type = PushType.Null;
    private PopType popType = PopType.顺序;
    private ArrayList<OnlineAdInfo> adInfos = new ArrayList<OnlineAdInfo>();
    /** Positions allowed to show; null allows every position. */
    private ArrayList<Integer> positions = null;

    public PushType getType() {
        return type;
    }

    public ArrayList<OnlineAdInfo> getAdInfos() {
        return adInfos;
    }

    public PopType getPopType() {
        return popType;
    }

    public boolean CanShow(int position) {
        return positions == null || positions.contains(position);
    }

    /**
     * Reads one "data" entry and queues each listed channel for this type's initialization.
     */
    public void Parse(JSONObject object) throws Exception {
        type = PushType.Parse(object.getInt("type") + 1);
        popType = PopType.values()[object.optInt("pop_type", 1)];
        JSONArray allowed = object.optJSONArray("positions");
        if (allowed != null) {
            positions = new ArrayList<Integer>();
            for (int i = 0; i < allowed.length(); i++) {
                positions.add(allowed.getInt(i));
            }
        }
        JSONArray ads = object.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            OnlineAdInfo info = new OnlineAdInfo(ads.getJSONObject(i));
            if (info.GetChannel() == OnlineChannelType.Null) {
                continue;
            }
            adInfos.add(info);
            OnlineChannelManager.AddChannel(type, info.GetChannel());
        }
    }
}
