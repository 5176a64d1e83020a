/*
 * Fetches two remote ad configurations over HTTP and returns the raw response body, or an empty
 * string when the request throws. The soft-ad config goes out as a GET with the base params
 * appended as a query string. The game-ad config goes out as a POST with encoded params as the
 * body. Both depend on the Context given at construction.
 */
package com.tencent.ads.net;

import android.content.Context;

import com.tencent.ads.Logger;
import com.tencent.ads.util.HttpClientUtil;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.url.UrlConfig;

public class OnlineADNet {
	private Context mContext = null;

	public OnlineADNet(Context context) {
		mContext = context;
	}

	/**
	 * get server config
	 */
	public String LoadServerAdConfig() {
		String url = "";

		try {
			String params = OnlineBaseParam.getAdBaseParam(mContext);
			url = UrlConfig.getInstance().getURL_REQ_SOFT_ADCONFIG();

			// Adds a query separator so the params can be concatenated directly; a URL that
			// already holds "?" is used unchanged.
			if (!url.contains("?")) {
				url = url + "?";
			}
			return HttpClientUtil.sendGetAd(url + params);
		} catch (Exception e) {
			Logger.i("\u8054\u7f51\u6570\u636e<----->Exception2 " + e.toString());
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * get game_ads_config
	 */
	public String LoadServerGameAdConfig() {
		// The params are built outside the try, so an exception while building them reaches the
		// caller instead of producing "".
		String params = OnlineBaseParam.getGameBaseParamEncode(mContext, false, "");
		try {
			return HttpClientUtil.sendPostAd(UrlConfig.getInstance().getURL_REQ_GAME_ADCONFIG(), params);
		} catch (Exception e) {
			Logger.i("\u8054\u7f51\u6570\u636e<----->Exception2 " + e.toString());
			e.printStackTrace();
			return "";
		}
	}

}
