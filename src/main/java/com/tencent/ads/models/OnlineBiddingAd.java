package com.tencent.ads.models;

import org.json.JSONObject;

/**
 * One entry of the ad config's "ad_position_rank" list, kept as the server sent it.
 */
public class OnlineBiddingAd {
    private final JSONObject data;

    public OnlineBiddingAd(JSONObject data) {
        this.data = data;
    }
}
