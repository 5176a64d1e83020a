/*
 * Fans out analytics events to up to four back ends chosen by digit codes in logTypes: Firebase,
 * Facebook, TalkingData and a server logger. init reads the codes from the app manifest's
 * meta-data, falls back to "4" and initializes each selected back end. The send methods route by
 * the same codes, so init should run first; until then the default "1_2_3_4" selects back ends
 * this class has not initialized. The server is used only while the soft-log host URL is
 * non-empty.
 */
package com.tencent.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.log.facebook.FacebookLog;
import com.tencent.log.firebase.FirebaseLog;
import com.tencent.log.server.ServerLog;
import com.tencent.log.talkingdata.TalkingDataLog;
import com.tencent.url.UrlConfig;

import java.util.HashMap;

public class CommonLog {
    private static CommonLog instance = null;

    /**
     * 1:FIREBASE
     * 2:FACEBOOK
     * 3:TALKING
     * 4:服务器数据上报
     */
    private static String logTypes = "1_2_3_4";

    private CommonLog() {
    }

    public static CommonLog getInstance() {
        if (instance == null) {
            instance = new CommonLog();
        }
        return instance;
    }

    public void init(Context context) {
        // getLogType gives "" on failure and null when the key is absent; both fall back to the
        // server-only code "4".
        logTypes = getLogType(context);
        if (TextUtils.isEmpty(logTypes)) {
            logTypes = "4";
        }
        Logger.i("logTypes：" + logTypes);
        if (logTypes.contains("1")) {
            FirebaseLog.getInstance().init(context);
        }
        if (logTypes.contains("2")) {
            FacebookLog.init(context);
        }
        if (logTypes.contains("3")) {
            TalkingDataLog.init(context);
        }
        if (logTypes.contains("4") && !TextUtils.isEmpty(UrlConfig.getInstance().getURL_HOST_SOFT_LOG())) {
            ServerLog.getInstance().init(context);
        }
    }

    public void sendCommonLog(String logName, String params) {
        Logger.i("commonLog --> logName=" + logName + "   params = " + params);
        HashMap<String, Object> map = new HashMap<>();
        // Parses "k=v" pairs split on commas, so "a=1,b=2" gives {a=1, b=2}. A pair is kept only
        // if it splits into exactly two parts, so "k=v=w" and "k=" are skipped. An empty string
        // yields an empty map.
        if (!"".equals(params)) {
            if (params.contains(",")) {
                String param_list[] = params.split(",");
                for (String param : param_list) {
                    if (param.contains("=")) {
                        String param_info[] = param.split("=");
                        if (param_info.length == 2) {
                            map.put(param_info[0], param_info[1]);
                        }
                    }
                }
            } else {
                if (params.contains("=")) {
                    String param_info[] = params.split("=");
                    if (param_info.length == 2) {
                        map.put(param_info[0], param_info[1]);
                    }
                }
            }
        }
        // All four calls share one try, so an exception in one back end skips the back ends after
        // it.
        try {
            if (logTypes.contains("1")) {
                FirebaseLog.getInstance().sendCommonLog(logName, map);
            }
            if (logTypes.contains("2")) {
                FacebookLog.sendCommonLog(logName, map);
            }
            if (logTypes.contains("3")) {
                // TalkingData and the server receive only the event name here; the parsed map goes
                // to Firebase and Facebook alone.
                TalkingDataLog.getInstance().sendCommonEvent(OnlineSDKAdApi.GetContext(), logName);
            }
            if (logTypes.contains("4") && !TextUtils.isEmpty(UrlConfig.getInstance().getURL_HOST_SOFT_LOG())) {
                ServerLog.getInstance().sendLog(OnlineSDKAdApi.GetContext(), logName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same routing as the string form, except that all four back ends, TalkingData and the server
     * included, receive the map.
     */
    public void sendCommonLog(String logName, HashMap<String, Object> map) {
        try {
            if (logTypes.contains("1")) {
                FirebaseLog.getInstance().sendCommonLog(logName, map);
            }
            if (logTypes.contains("2")) {
                FacebookLog.sendCommonLog(logName, map);
            }
            if (logTypes.contains("3")) {
                TalkingDataLog.getInstance().sendCommonEvent(OnlineSDKAdApi.GetContext(), logName, map);
            }
            if (logTypes.contains("4") && !TextUtils.isEmpty(UrlConfig.getInstance().getURL_HOST_SOFT_LOG())) {
                ServerLog.getInstance().sendLog(OnlineSDKAdApi.GetContext(), logName, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Remark events go to the server back end only; the other codes are ignored.
     */
    public void sendCommonLogRemark(String eventName, String eventValue) {
        Logger.i("CommonLog---------------->" + eventName + eventValue);
        try {
            if (logTypes.contains("4") && !TextUtils.isEmpty(UrlConfig.getInstance().getURL_HOST_SOFT_LOG())) {
                ServerLog.getInstance().sendLogRemark(OnlineSDKAdApi.GetContext(), eventName, eventValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLogType(Context context) {
        String code = "";
        try {
            //得到包管理器
            PackageManager pm = context.getPackageManager();
            //得到应用信息
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 从meta-data中取出logTypes的值
            Bundle metaData = appinfo.metaData;
            // A null meta-data bundle throws, and the catch returns "". A missing key gives null.
            // A value the manifest stores as a number, such as a lone "4", is not a string, so
            // getString returns null then as well.
            code = metaData.getString("logTypes");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return code;
    }


}
