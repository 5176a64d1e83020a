/*
 * Posts encoded base params to the package-list endpoint and returns the raw response, or "" if
 * the request throws; encoding the params runs outside the try, so its failures reach the caller.
 */
package com.tencent.ads.net;

import android.content.Context;

import com.tencent.ads.util.HttpClientUtil;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.url.UrlConfig;

public class ReqPackageListNet {
    private Context mContext = null;

    public ReqPackageListNet(Context context) {
        mContext = context;
    }

    /**
     * 取server config
     */
    public String LoadServerAdConfig() {
        String params = OnlineBaseParam.getBaseParamEncode(mContext, false, "");
        try {
            return HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_REQ_PACKAGE_LIST(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
