/*
 * Stores ints and strings in one private SharedPreferences file. The file is opened lazily from
 * the current activity on first access and then cached in a static field. The int accessors
 * swallow every exception, and all getters return the caller's default when the key is absent.
 */
package com.cs.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

public class DataCenter {

    private static SharedPreferences adSpf;
    /**
     * The first call needs GlobalHelper's current activity; after that the cached preferences are
     * kept even if the activity changes.
     */
    private static SharedPreferences getAdSpf() {
        if (adSpf == null) {
            Activity mActivity = GlobalHelper.getmCurrentActivity();
            adSpf = mActivity.getSharedPreferences("ad_info_file", Activity.MODE_PRIVATE);
        }
        return adSpf;
    }

    public static void SetIntToSp(String name, int value) {
        try {
            adSpf = getAdSpf();
            if(adSpf == null) {
                return;
            }
            SharedPreferences.Editor editor = adSpf.edit();
            editor.putInt(name, value);
            // apply persists the value asynchronously, but the getters see the new value at once.
            editor.apply();
        }catch (Exception e) {
        }
    }

    public static int GetIntFromSp(String name, int def) {
        try {
            adSpf = getAdSpf();
            if(adSpf == null) {
                return def;
            }
            return adSpf.getInt(name, def);
        }catch (Exception e) {
        }
        return def;
    }

    public static void SetStringToSp(String name, String value) {
        try {
            adSpf = getAdSpf();
            if(adSpf == null) {
                return;
            }
            SharedPreferences.Editor editor = adSpf.edit();
            editor.putString(name, value);
            editor.apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no try block, so exceptions from getString, such as a ClassCastException
     * when the key holds an int, reach the caller.
     */
    public static String GetStringFromSp(String name, String def) {
        adSpf = getAdSpf();
        if(adSpf == null) {
            return def;
        }
        return adSpf.getString(name, def);
    }
}
