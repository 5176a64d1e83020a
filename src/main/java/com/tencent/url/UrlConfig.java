/*
 * Holds the server host names and the endpoint URLs built from them, as one lazily created shared
 * instance. Callers set the hosts, then call urlHostManager to rebuild most endpoints; until then
 * those getters return the empty string each field starts with. The event URL and the soft
 * pay-report URL are built from the current host at their own call.
 */
package com.tencent.url;

public class UrlConfig {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UrlConfig instance;

    /**
     * Every endpoint field starts empty and only receives a value once urlHostManager or its own
     * builder runs.
     */
    private String URL_REQ_ADCONFIG = "";
    private String URL_REQ_SPRINKLE = "";
    private String URL_FB_SHARE_LOG = "";
    private String URL_GAME_GRADE = "";
    private String URL_GET_IPMCC = "";
    private String URL_CHECK_PAYINFO = "";
    private String URL_REPORT_PAY_RESULT = "";
    private String URL_GET_PAY_RESULT = "";
    private String URL_REQ_PACKAGE_LIST = "";
    private String URL_GET_ICON_LIST = "";

    private String URL_EVENT = "";

    //soft advertisement
    private String URL_REQ_GAME_ADCONFIG = "";
    private String URL_REQ_SOFT_ADCONFIG = "";
    private String URL_REPORT_SOFT_PAY_RESULT = "";

    //host
    private String URL_HOST_1 = "";
    private String URL_HOST_3 = "";
    private String URL_HOST_SOFT = "";
    private String URL_HOST_SOFT_LOG = "";

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    public String getURL_HOST_SOFT() {
        return URL_HOST_SOFT;
    }

    public String getURL_HOST_SOFT_LOG() {
        return URL_HOST_SOFT_LOG;
    }

    public void setURL_HOST_SOFT(String URL_HOST_SOFT) {
        this.URL_HOST_SOFT = URL_HOST_SOFT;
    }

    public void setURL_HOST_SOFT_LOG(String URL_HOST_SOFT_LOG) {
        this.URL_HOST_SOFT_LOG = URL_HOST_SOFT_LOG;
    }

    public String getURL_REQ_GAME_ADCONFIG() {
        return URL_REQ_GAME_ADCONFIG;
    }

    public void setURL_HOST_1(String h) {
        URL_HOST_1 = h;
    }

    public void setURL_HOST_3(String h) {
        URL_HOST_3 = h;
    }

    public void urlHostManager() {
        URL_REQ_ADCONFIG = "http://" + URL_HOST_1 + "/api/gp/index_new";
        URL_REQ_SPRINKLE = "http://" + URL_HOST_1 + "/api/Advert/gmgADIssue2";

        URL_CHECK_PAYINFO = "http://" + URL_HOST_1 + "/api/FileUpload/check_billing_point";
        URL_REPORT_PAY_RESULT = "http://" + URL_HOST_1 + "/Api/Pay/report_pay_result";      //支付结果上报
        URL_GET_PAY_RESULT = "http://" + URL_HOST_1 + "/Api/Pay/get_pay_result";           //获取支付结果
        URL_REQ_PACKAGE_LIST = "http://" + URL_HOST_1 + "/api/H5Config/index";

        URL_FB_SHARE_LOG = "http://" + URL_HOST_3 + "/Log/fb_share_log";
        URL_GAME_GRADE = "http://" + URL_HOST_3 + "/Log/game_grade";
        URL_GET_IPMCC = "http://" + URL_HOST_3 + "/Log/get_ipmcc";

        URL_GET_ICON_LIST = "http://" + URL_HOST_1 + "/api/WxConfig/index";

        //soft advertisement
        URL_REQ_GAME_ADCONFIG = "https://" + URL_HOST_SOFT + "/api/gp/index_new";
        URL_REQ_SOFT_ADCONFIG = "https://" + URL_HOST_SOFT + "/Advert/index";
        URL_REPORT_SOFT_PAY_RESULT = "https://" + URL_HOST_SOFT + "/V1/reportOrder";
    }

    public void setURL_REPORT_SOFT_PAY_RESULT(String URL_REPORT_SOFT_PAY_RESULT) {
        // Takes a path and joins it to the soft host as it is at this moment; a later
        // urlHostManager call overwrites the result with "/V1/reportOrder".
        this.URL_REPORT_SOFT_PAY_RESULT = "https://" + URL_HOST_SOFT + URL_REPORT_SOFT_PAY_RESULT;
    }

    public String getURL_EVENT() {
        // Rebuilt on every call, so it always reflects the current log host and does not depend on
        // urlHostManager.
        URL_EVENT = "https://" + URL_HOST_SOFT_LOG + "/logs/log";
        return URL_EVENT;
    }

    public String getURL_REQ_SOFT_ADCONFIG() {
        return URL_REQ_SOFT_ADCONFIG;
    }

    public String getURL_REPORT_SOFT_PAY_RESULT() {
        return URL_REPORT_SOFT_PAY_RESULT;
    }

    public String getURL_GET_IPMCC() {
        return URL_GET_IPMCC;
    }

    public String getURL_REQ_SPRINKLE() {
        return URL_REQ_SPRINKLE;
    }

    public String getURL_GAME_GRADE() {
        return URL_GAME_GRADE;
    }

    public String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }

    public String getURL_REQ_ADCONFIG() {
        return URL_REQ_ADCONFIG;
    }

    public String getURL_CHECK_PAYINFO() {
        return URL_CHECK_PAYINFO;
    }

    public String getURL_GET_PAY_RESULT() {
        return URL_GET_PAY_RESULT;
    }

    public String getURL_REPORT_PAY_RESULT() {
        return URL_REPORT_PAY_RESULT;
    }

    public String getURL_REQ_PACKAGE_LIST() {
        return URL_REQ_PACKAGE_LIST;
    }

    public String getURL_GET_ICON_LIST() {
        return URL_GET_ICON_LIST;
    }
}
