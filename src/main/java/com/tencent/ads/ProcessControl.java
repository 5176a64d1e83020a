/*
 * Holds ad-layer switches: isopenFirebase reads the "ad_firebase" online config entry and is true
 * only for the exact value "on", with "off" assumed when absent. hostManager picks reporting hosts
 * from AdApi.ad_type and then lets UrlConfig apply them. The singleton instance exposes only
 * isSendShowAd, which always returns false.
 */
package com.tencent.ads;

import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.sdk.AdApi;
import com.tencent.url.UrlConfig;

public class ProcessControl {

    public boolean isSendShowAd() {

        return false;
    }

    private static ProcessControl _instance = new ProcessControl();

    private ProcessControl() {

    }

    public static ProcessControl getInstance() {
        return _instance;
    }

    public static boolean isopenFirebase() {

        String ad_check = OnlineDataCenter.GetStringFromConfig("ad_firebase", "off");
        if ("on".equals(ad_check)) {
            return true;
        } else
            return false;
    }

    // 根据广告类型选择上报域名，未列出的类型沿用默认域名
    public static void hostManager(){
        if ("01".equals(AdApi.ad_type)) {
            UrlConfig.getInstance().setURL_HOST_1("a.host-alpha.example");
            UrlConfig.getInstance().setURL_HOST_3("c.host-alpha.example");
        } else if ("02".equals(AdApi.ad_type)) {
        } else if ("03".equals(AdApi.ad_type) || "00".equals(AdApi.ad_type)) {
            UrlConfig.getInstance().setURL_HOST_1("a.host-beta.example");
            UrlConfig.getInstance().setURL_HOST_3("c.host-beta.example");
        } else if ("04".equals(AdApi.ad_type) || "05".equals(AdApi.ad_type)) {
        } else if ("07".equals(AdApi.ad_type)) {
            UrlConfig.getInstance().setURL_HOST_1("a.host-gamma.example");
            UrlConfig.getInstance().setURL_HOST_3("c.host-gamma.example");
        } else if ("08".equals(AdApi.ad_type)) {

        } else if ("09".equals(AdApi.ad_type)) {
            UrlConfig.getInstance().setURL_HOST_1("a.host-delta.example");
            UrlConfig.getInstance().setURL_HOST_3("c.host-delta.example");
        }
        // Runs for every ad type, including those that set no host, so it always works with
        // whatever hosts UrlConfig holds at that moment.
        UrlConfig.getInstance().urlHostManager();
    }
}
