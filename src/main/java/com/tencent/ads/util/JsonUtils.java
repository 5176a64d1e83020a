package com.tencent.ads.util;

import org.json.JSONObject;

public class JsonUtils {

    /** The int under key, or def when it is missing or not a number. */
    public static int GetInt(JSONObject object, String key, int def) {
        try {
            return object.has(key) ? object.getInt(key) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** Like GetInt, but also reads a number sent as a string with spaces, such as " 1". */
    public static int LGetInt(JSONObject object, String key, int def) {
        try {
            return object.has(key) ? Integer.parseInt(object.getString(key).trim()) : def;
        } catch (Exception e) {
            return def;
        }
    }
}
