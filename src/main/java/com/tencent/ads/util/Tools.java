/*
 * Static helpers for an Android ad SDK. They check storage and connectivity, hash text to MD5 hex,
 * tell whether a launcher is in front, test store URLs, detect installed apps, start intents and
 * read display metrics. They also derive a game id from a parameter string and cache it in gameId.
 * confuseWord reads both the isConfuseWord switch and that cached id, so its output depends on the
 * switch and on getGameId's result.
 */
package com.tencent.ads.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

public class Tools {
    /**
     * Read by confuseWord on every call; while false, words pass through unchanged. It is public
     * and mutable, so setting it affects later calls.
     */
    public static boolean isConfuseWord = false;
    /**
     * Cache for getGameId; 0 means not yet parsed, and any value above zero is returned without
     * parsing again.
     */
    private static int gameId = 0;

    public static final boolean hasSdCard(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or "" when the MD5 algorithm can't be
     * obtained.
     */
    public static String MD5(String text) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        char[] ca = text.toCharArray();
        byte[] ba = new byte[ca.length];
        for (int i = 0; i < ba.length; i++) {
            // Each char keeps only its low 8 bits, so the hash equals the MD5 of the text's
            // ISO-8859-1 bytes only while every char is at most U+00FF.
            ba[i] = (byte) ca[i];
        }
        byte[] digest = messageDigest.digest(ba);
        StringBuffer strBuffer = new StringBuffer();
        for (int k = 0; k < digest.length; k++) {
            int value = 0xFF & digest[k];
            // Pads single-digit bytes: 0x0A gives value 10, toHexString yields "a", and the
            // padding makes it "0a", keeping two chars per byte.
            if (value < 16)
                strBuffer.append("0");
            strBuffer.append(Integer.toHexString(value));
        }
        return strBuffer.toString();
    }

    /**
     * True when the top task's package matches the package of any activity that answers the home
     * intent, meaning a launcher is in front.
     */
    public static boolean isHomeStatus(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(homeIntent,0);

        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and get(0) takes it directly without checking that the
        // list is non-empty.
        ComponentName topActivity = mActivityManager.getRunningTasks(1).get(0).topActivity;

        for(int i=0;i<resolveInfos.size();i++)
        {
            ActivityInfo homeInfo = resolveInfos.get(i).activityInfo;
            String homPackageName = homeInfo.applicationInfo.packageName;
            if(topActivity.getPackageName().equals(homPackageName))
            {
                return true;
            }
        }
        return false;
    }
    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        return url.trim().startsWith("market://")||url.trim().startsWith("https://");
    }

    /**
     * False when the service is missing, when there is no active network, when the network is
     * reported unavailable, or when anything throws.
     */
    public static boolean isNetWorking(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return (info != null && info.isAvailable());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    public void checkState_21(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWrokInfoWIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Boolean isConnectedWIFI = netWrokInfoWIFI.isConnected();
        NetworkInfo netWrokInfoMOBILE = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        Boolean isConnectedMOBILE = netWrokInfoMOBILE.isConnected();
    }

    public void checkState_21orNew(Context context) {
        String type = "";
        boolean isState = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
            type = networkInfo.getTypeName();
            isState = networkInfo.isConnected();
        }
    }
    /**
     * 是否已安装某个应用
     */
    public static boolean isInstall(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Anything from the first '&' on is dropped, so "com.a.b&ref=x" is looked up as
            // "com.a.b".
            if (packageName.contains("&")) {
                packageName = packageName.substring(0, packageName.indexOf("&"));
            }
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static void startIntent(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty package leaves the intent open to any handler; a non-empty one pins it to that
        // app.
        if (!packageName.equals("")) {
            intent.setPackage(packageName);
        }
        context.startActivity(intent);
    }

    public static void openApp(String packageName, Context c) {
        // getLaunchIntentForPackage returns null when the package isn't installed or has no
        // launchable activity.
        Intent i = c.getPackageManager().getLaunchIntentForPackage(packageName);
        c.startActivity(i);
    }

    public static void openApp(String packageName, Context c, Bundle bundle) {
        Intent i = c.getPackageManager().getLaunchIntentForPackage(packageName);
        // The bundle's extras are copied onto the launch intent so the started app can read them.
        i.putExtras(bundle);
        c.startActivity(i);
    }

    public static void callWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same NEW_TASK reason as startIntent; no package is pinned, so the URL's scheme picks the
        // handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 获取显示屏参数
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getGameId() {
        // Once a positive id has been parsed, it is returned from the cache.
        if (gameId > 0) {
            return gameId;
        }
        String cgid = OnlineBaseParam.getCGid(OnlineSDKAdApi.GetContext());
        if ((cgid != null) && (!cgid.equals("")) && (cgid.contains("_"))) {
            // The id is the text between the first and second underscore, so "ab_12" and "ab_12_x"
            // both give 12.
            String temps[] = cgid.split("_");
            // A non-numeric part makes parseInt throw NumberFormatException, which is not caught
            // here. A parsed value of 0 or less leaves the cache unset, so parsing repeats on the
            // next call.
            gameId = Integer.parseInt(temps[1]);
        }
        return gameId;
    }

    public static String confuseWord(String w) {
        // The input is logged before the flag check, so it is logged whether or not it is
        // transformed.
        Logger.i(w);
        if (!isConfuseWord) {
            return w;
        }
        // Seeding with the game id fixes the shift sequence per game, so the same word and id
        // always give the same output.
        Random r = new Random(getGameId());
        String word = "";
        char[] cs = w.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // Each char is shifted by 1 to 4, and the shifted char is kept only if it is an ASCII
            // letter. For example, 'a' plus 2 gives 'c' and is kept, while 'z' plus 1 gives '{',
            // so 'z' stays. '@' plus 1 gives 'A', so non-letters can change too. One number is
            // drawn for every char, whether it is kept or not.
            int flag = r.nextInt(4) + 1;
            char c = (char) (cs[i] + flag);
            String t = c + "";

            if (t.matches("[a-zA-Z]")) {
                word += c;
            } else {
                word += cs[i];
            }
        }
        return word;
    }
}
