package com.tencent.ads.models;

/**
 * A ranked ad unit: the channel's name and the unit id that it loads.
 */
public class OnlineAdPriceRank {
    public String adName;
    public String adParams;
}
