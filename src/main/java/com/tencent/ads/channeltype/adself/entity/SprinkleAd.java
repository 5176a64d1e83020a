package com.tencent.ads.channeltype.adself.entity;

import org.json.JSONObject;

/**
 * One self-ad: the advertised app's package, its image and, for full-screen ads, the layout
 * (1 vertical, 2 horizontal). JSON: {"package_name":"...","img_url":"http://...","type":1}.
 */
public class SprinkleAd {
    private final String packageName;
    private final String imgUrl;
    private int type;
    /** 1 once shown in this session. */
    private int isShow = 0;

    public SprinkleAd(JSONObject object) {
        packageName = object.optString("package_name");
        imgUrl = object.optString("img_url");
        type = object.optInt("type", 1);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
