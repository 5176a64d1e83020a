package com.tencent.ads.channeltype.adself.listener;

/**
 * Events of the self-ads; adPosition is "full" for the full-screen ad and "banner" for the banner.
 */
public interface SprinkleListener {
    void onClick(String adPosition, String channel);

    void onClose(String adPosition);

    void onSuccess(String adPosition);

    void onLoadDataError();

    void noData();

    void onShow(String adPosition, String channel);
}
