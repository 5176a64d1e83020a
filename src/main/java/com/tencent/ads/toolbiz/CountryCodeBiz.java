/*
 * Looks up the device's country once per install on a background thread and logs a "country_t1"
 * event when the code is in countryList. A SharedPreferences flag, set after any response that has
 * a countryCode field, stops later calls from repeating the request, whether or not the code
 * matched.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.Logger;
import com.tencent.ads.util.HttpClientUtil;
import com.tencent.sdk.AdApi;

import org.json.JSONObject;

public class CountryCodeBiz {
    private static CountryCodeBiz instance;

    /**
     * Two-letter codes compared exactly, and case-sensitively, with the response's countryCode.
     */
    public String[] countryList = {"US", "JP", "KR", "TW", "HK", "SG", "AU", "CA", "GB", "FR", "DE"};

    private CountryCodeBiz() {}

    public static CountryCodeBiz getInstance() {
        if (instance == null) {
            instance = new CountryCodeBiz();
        }
        return instance;
    }

    public void sendCityMessage(final Context context) {
        Logger.i("sendCityMessage");
        // Skipped once the flag is set; a failed request or a response without countryCode leaves
        // the flag unset, so the next call tries again.
        if (!isGetCountryCodeSuccess(context)) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        String url = "http://ip-api.com/json/";
                        String s = HttpClientUtil.sendPost(url);
                        JSONObject json = new JSONObject(s);
                        if (json.has("countryCode")) {
                            String countryCode = json.getString("countryCode");
                            Logger.i("sendCityMessage countryCode=" + countryCode);
                            // Marked before the match test, so a country outside the list is not
                            // queried again either.
                            setGetCountryCodeSuccess(context);
                            if (countryCode != null && !"".equals(countryCode)) {
                                for (int i = 0; i < countryList.length; i++) {
                                    if (countryList[i].equals(countryCode)) {
                                        AdApi.commonLog("country_t1", "country_code=" + countryCode);
                                        // Returning ends the loop at the first match, so the event
                                        // is logged at most once per call.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }.start();
        }
    }

    private boolean isGetCountryCodeSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences("country_code_file", Context.MODE_PRIVATE);
        return sp.getBoolean("country_code_key", false);
    }

    private void setGetCountryCodeSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences("country_code_file", Context.MODE_PRIVATE);
        // commit writes synchronously; this runs on the worker thread, not the caller's.
        sp.edit().putBoolean("country_code_key", true).commit();
    }
}
