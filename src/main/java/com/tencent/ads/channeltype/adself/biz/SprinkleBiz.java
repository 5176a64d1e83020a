/*
 * Keeps the self-hosted interstitial and banner ad lists and decides which ad may be shown. init
 * stores the context and listener, then a background thread fills both lists. The data comes from
 * JSON cached in SharedPreferences for the soft app type, and from SprinkleNet otherwise; each
 * filled list is handed to SprinkleImgBiz to download images. An ad qualifies when its package is
 * not installed and its image is in SprinkleImgBiz's lruCache; showing it also needs no flag for
 * today, kept under date-stamped keys. Installed packages found during loading are collected into
 * a comma-joined list that later network requests send along.
 */
package com.tencent.ads.channeltype.adself.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.tencent.ads.Logger;
import com.tencent.ads.channeltype.adself.entity.SprinkleAd;
import com.tencent.ads.channeltype.adself.listener.SprinkleListener;
import com.tencent.ads.channeltype.adself.net.SprinkleNet;
import com.tencent.ads.channeltype.adself.util.FileUtil;
import com.tencent.ads.util.Tools;
import com.tencent.sdk.AdApi;
import com.tencent.ui.ad.SelfAdUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SprinkleBiz
{
    public static SprinkleBiz instance = null;
    private SprinkleListener  listener = null;
    /**
     * Interstitial candidates. Each load replaces this list with a new one, and canShowAd and
     * showAd read it.
     */
    private ArrayList<SprinkleAd> fullSprinkleAdList = null;
    /**
     * Banner candidates. Each load replaces this list, refreshBanner changes the isShow marks on
     * its entries, and showBanner picks from it.
     */
    private ArrayList<SprinkleAd> bannerSprinkleAdList = null;
    /**
     * Set by init. The today-flag methods and the loaders dereference it, so calling them before
     * init throws NullPointerException.
     */
    private Context mContext = null;

    private SprinkleBiz()
    {

    }

    public static SprinkleBiz getInstance()
    {
        if (instance == null)
        {
            instance = new SprinkleBiz();
        }
        return instance;
    }

    public boolean isTodayShow(String fileName)
    {
        boolean isShow = false;
        SharedPreferences spf = mContext.getSharedPreferences("is_today_show_file",
                Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // The key is "is_today_show_", then the date as yyyy-MM-dd, then "_" and the file name. A
        // flag therefore only counts on the local calendar day it was set, and on the next day the
        // key differs and reads false.
        String key = "is_today_show_" + df.format(date) + "_" + fileName;
        isShow = spf.getBoolean(key, false);
        return isShow;
    }

    public void addTodayShow(String fileName)
    {
        SharedPreferences spf = mContext.getSharedPreferences("is_today_show_file",
                Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String key = "is_today_show_" + df.format(date) + "_" + fileName;
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so a following isTodayShow on any thread sees the flag.
        editor.commit();
    }

    public void removeTodayShow(String fileName)
    {
        Logger.d("PushType ShowAd sprinkle removeTodayShow");
        SharedPreferences spf = mContext.getSharedPreferences("is_today_show_file",
                Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Only today's key is removed, which makes the ad eligible again today without touching
        // flags from other days.
        String key = "is_today_show_" + df.format(date) + "_" + fileName;
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        editor.commit();
    }

    public boolean refreshAd(Context context)
    {
        Logger.d("PushType ShowAd sprinkle refreshAd");
        // Always returns false, so showAd's retry branch never runs and a miss always ends in
        // noData.
        return false;
    }

    /**
     * Re-marks every banner ad. Installed packages get isShow 1; uninstalled ones get today's flag
     * cleared and isShow reset to 0 so they can be offered again. Returns true if any ad was
     * reset.
     */
    public boolean refreshBanner(Context context)
    {
        boolean isHaveRefresh = false;
        // Only a null list returns here; an empty list reaches the loop and also returns false.
        if (bannerSprinkleAdList == null || bannerSprinkleAdList.size() < 0)
            return isHaveRefresh;
        for (SprinkleAd ad : bannerSprinkleAdList)
        {
            if (Tools.isInstall(context, ad.getPackageName()))
            {
                ad.setIsShow(1);
            }
            else
            {
                removeTodayShow(FileUtil.getFileNameFromDownloadUrl(ad.getImgUrl()));
                ad.setIsShow(0);
                isHaveRefresh = true;
            }
        }
        return isHaveRefresh;
    }

    /**
     * Picks the first ad in list order that is uninstalled, has isShow 0, has a cached image and
     * has no flag for today. It sets today's flag, fires onShow("full"), hands the ad and listener
     * to SelfAdUI's static fields and starts that activity. Unlike showBanner, it never sets
     * isShow.
     */
    private boolean showSprinkleAdList(Context context, ArrayList<SprinkleAd> sprinkleAdList)
    {
        if (sprinkleAdList == null || sprinkleAdList.size() < 0)
            return false;

        for (SprinkleAd ad : sprinkleAdList)
        {
            if (!Tools.isInstall(context, ad.getPackageName())
                    && ad.getIsShow() == 0)
            {
                if (SprinkleImgBiz.getInstance().lruCache.get(ad.getImgUrl()) != null)
                {
                    String fileName = FileUtil.getFileNameFromDownloadUrl(ad.getImgUrl());
                    Logger.d("PushType ShowAd sprinkle showAd " + isTodayShow(fileName));
                    if (!isTodayShow(fileName))
                    {
                        // The flag is set before the activity starts, so a second showAd on the
                        // same day moves on to the next ad in the list.
                        addTodayShow(fileName);
                        if (listener != null)
                        {
                            listener.onShow("full", ad.getPackageName());
                        }
                        SelfAdUI.sprinkleAd = ad;
                        SelfAdUI.listener = listener;
                        Intent i = new Intent();
                        i.setClass(context, SelfAdUI.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                        // Activity, such as the one init stored.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showAd(Context context)
    {
        // If no ad was picked, refreshAd is asked for a retry. Since refreshAd returns false, the
        // recursion never happens.
        if(!showSprinkleAdList(context, fullSprinkleAdList))
        {
            Logger.d("PushType ShowAd sprinkle showAd refreshAd ");
            if(refreshAd(context))
            {
                showAd(context);
            }
            else
            {
                if(listener != null)
                {
                    listener.noData();
                }
            }
        }
    }

    /**
     * Uses the same selection as the interstitial and also sets isShow to 1 on the pick. Example:
     * with A installed, B uninstalled and cached but flagged today, and C uninstalled, cached,
     * isShow 0 and unflagged, the method flags C and returns it. With no pick, it resets the
     * banners, fires noData and returns null.
     */
    public SprinkleAd showBanner(Context context)
    {
        SprinkleAd sprinkleAd = null;
        if (bannerSprinkleAdList == null || bannerSprinkleAdList.size() < 0)
            return null;

        for (SprinkleAd ad : bannerSprinkleAdList)
        {
            if (!Tools.isInstall(context, ad.getPackageName())
                    && ad.getIsShow() == 0)
            {
                if (SprinkleImgBiz.getInstance().lruCache.get(ad.getImgUrl()) != null)
                {
                    String fileName = FileUtil.getFileNameFromDownloadUrl(ad.getImgUrl());
                    if (!isTodayShow(fileName))
                    {
                        addTodayShow(fileName);
                        ad.setIsShow(1);
                        if (listener != null)
                        {
                            listener.onShow("banner", ad.getPackageName());
                        }
                        return ad;
                    }
                }
            }
        }

        // The reset happens only after a miss, so any ad it frees first becomes eligible on the
        // next call, and only if its image is back in the cache.
        refreshBanner(context);

        if (listener != null)
        {
            listener.noData();
        }
        return sprinkleAd;
    }

    /**
     * Returns the comma-joined names of installed packages, or an empty string when none are
     * saved.
     */
    public String getPackageList(Context context)
    {
        SharedPreferences spf = context.getSharedPreferences("package_list_file",
                Context.MODE_PRIVATE);
        String package_list = spf.getString("package_list_key", "");
        return package_list;
    }

    public void addPackage(Context context, String packageName)
    {
        SharedPreferences spf = context.getSharedPreferences("package_list_file",
                Context.MODE_PRIVATE);
        String package_list = spf.getString("package_list_key", "");
        // Example: a stored value of "a.b" and a name of "c.d" give "a.b,c.d". Adding "a.b" again
        // leaves the value unchanged.
        if (!"".equals(package_list))
        {
            // The duplicate check compares whole names in the joined string.
            if (!Arrays.asList(package_list.split(",")).contains(packageName))
            {
                package_list = package_list + "," + packageName;
            }
        }
        else
        {
            package_list = packageName;
        }

        SharedPreferences.Editor editor = spf.edit();
        editor.putString("package_list_key", package_list);
        editor.commit();
    }

    /**
     * Stores the context and listener before the thread starts, because the loaders read both.
     * Each call starts another load thread.
     */
    public void init(final Context context, SprinkleListener l)
    {
        this.mContext = context;
        this.listener = l;

        new Thread()
        {

            @Override
            public void run()
            {
                // AdApi.appType chooses the source: APP_TYPE_SOFT reads cached JSON, and any other
                // value asks the network, sending the orientation and the installed-package list.
                if(AdApi.appType.equals(AdApi.APP_TYPE_SOFT))
                {
                    getSprinkleAdList(mContext);
                }
                else
                {
                    getSprinkleAdList(mContext, isLandScape(mContext), getPackageList(mContext));
                }
            }
        }.start();
    }

    public static boolean isLandScape(Context context)
    {
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取屏幕方向
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) // 竖向为1，横向为2
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isInstall(Context context, String packageName)
    {
        boolean isInstall = false;
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isInstall = false;
            return isInstall;
        }
        if (packageInfo == null)
        {
            isInstall = false;
        }
        else
        {
            isInstall = true;
        }
        return isInstall;
    }

    public void getSprinkleAdList(final Context context)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = format.format(date);
        // Only sprinkle_data_key feeds the parsing below. Any JSON failure in the outer structure
        // reaches the final catch and fires onLoadDataError.
        SharedPreferences timeSP = mContext.getSharedPreferences("sprinkle_time_data_file",
                Context.MODE_PRIVATE);
        String inertialDay = timeSP.getString("sprinkle_time_key", "");
        String inertialData = timeSP.getString("sprinkle_data_key", "");
        try
        {
            JSONObject data = new JSONObject(inertialData);
            Logger.i("PushType SprinkleSoft "+ data.toString());
            if (!data.has("full_vertical_screen"))
            {

            }
            else
            {
                JSONArray full_ja = data.getJSONArray("full_vertical_screen");
                if (full_ja == null || full_ja.length() <= 0)
                {

                }
                else
                {

                    // A bad entry stops the rest of this array, but the ads parsed before it are
                    // still kept and downloaded.
                    try
                    {
                        fullSprinkleAdList = new ArrayList<SprinkleAd>();
                        for (int i = 0; i < full_ja.length(); i++)
                        {
                            JSONObject j_ad = full_ja.getJSONObject(i);
                            SprinkleAd ad = new SprinkleAd(j_ad);
                            // Vertical entries get type 1 and horizontal entries get type 2.
                            ad.setType(1);
                            // Cached data keeps installed ads in the list and also records them in
                            // the package list. The show checks skip them later because they are
                            // installed.
                            if (isInstall(mContext, ad.getPackageName()))
                            {
                                addPackage(mContext, ad.getPackageName());
                            }
                            fullSprinkleAdList.add(ad);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    SprinkleImgBiz.getInstance().downloadAdImg(fullSprinkleAdList, listener);
                }
            }

            if (!data.has("full_horizon_screen"))
            {

            }
            else
            {
                JSONArray full_ja = data.getJSONArray("full_horizon_screen");
                if (full_ja == null || full_ja.length() <= 0)
                {

                }
                else
                {

                    try
                    {
                        // This assignment replaces the vertical list built above. When both keys
                        // exist, only horizontal ads remain, although downloadAdImg was already
                        // called with the vertical list.
                        fullSprinkleAdList = new ArrayList<SprinkleAd>();
                        for (int i = 0; i < full_ja.length(); i++)
                        {
                            JSONObject j_ad = full_ja.getJSONObject(i);
                            SprinkleAd ad = new SprinkleAd(j_ad);
                            ad.setType(2);
                            if (isInstall(mContext, ad.getPackageName()))
                            {
                                addPackage(mContext, ad.getPackageName());
                            }
                            fullSprinkleAdList.add(ad);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    SprinkleImgBiz.getInstance().downloadAdImg(fullSprinkleAdList, listener);
                }
            }



            if(!data.has("banner_image"))
            {

            }
            else
            {
                JSONArray banner_ja = data.getJSONArray("banner_image");
                if (banner_ja == null || banner_ja.length() <= 0)
                {

                }
                else
                {
                    bannerSprinkleAdList = new ArrayList<SprinkleAd>();
                    for (int i = 0; i < banner_ja.length(); i++)
                    {
                        // Here the try sits inside the loop, so a bad banner entry is skipped and
                        // the rest are still parsed.
                        try
                        {
                            JSONObject j_ad = banner_ja.getJSONObject(i);
                            SprinkleAd ad = new SprinkleAd(j_ad);
                            if (isInstall(mContext, ad.getPackageName()))
                            {
                                addPackage(mContext, ad.getPackageName());
                            }
                            bannerSprinkleAdList.add(ad);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    SprinkleImgBiz.getInstance().downloadBannerImg(bannerSprinkleAdList, listener);
                }
            }
        }
        catch (Exception e)
        {
            if (listener != null)
            {
                listener.onLoadDataError();
            }
        }
    }

    /**
     * The network reply must have status 1 and a "data" object; otherwise onLoadDataError fires. A
     * reply without "status" fires no callback. A thrown exception, such as from a missing reply,
     * also fires onLoadDataError.
     */
    public void getSprinkleAdList(final Context context, boolean landscape, String package_list)
    {
        // Runs on init's background thread.
        try
        {
            JSONObject data = SprinkleNet.getInstance(context).getSprinkleData(landscape, package_list);
            Logger.i("PushType Sprinkle "+ data.toString());
            if (!data.has("status"))
            {

            }
            else
            {
                int status = data.getInt("status");
                // Any status other than 1, or a missing "data" object, counts as a load error.
                if (status != 1 || !data.has("data"))
                {
                    if (listener != null)
                    {
                        listener.onLoadDataError();
                    }
                }
                else
                {
                    JSONObject dataObject = data.getJSONObject("data");

                    if (!dataObject.has("full_screen"))
                    {

                    }
                    else
                    {
                        JSONArray full_ja = dataObject.getJSONArray("full_screen");
                        if (full_ja == null || full_ja.length() <= 0)
                        {

                        }
                        else
                        {

                            try
                            {
                                fullSprinkleAdList = new ArrayList<SprinkleAd>();
                                for (int i = 0; i < full_ja.length(); i++)
                                {
                                    JSONObject j_ad = full_ja.getJSONObject(i);
                                    SprinkleAd ad = new SprinkleAd(j_ad);
                                    // Unlike the cached path, installed ads are left out of the
                                    // list and only recorded in the package list.
                                    if (isInstall(mContext, ad.getPackageName()))
                                    {
                                        addPackage(mContext, ad.getPackageName());
                                    }
                                    else
                                    {
                                        fullSprinkleAdList.add(ad);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            SprinkleImgBiz.getInstance().downloadAdImg(fullSprinkleAdList, listener);
                        }
                    }

                    if (!dataObject.has("banner_image"))
                    {

                    }
                    else
                    {
                        JSONArray banner_ja = dataObject.getJSONArray("banner_image");
                        if (banner_ja == null || banner_ja.length() <= 0)
                        {

                        }
                        else
                        {
                            bannerSprinkleAdList = new ArrayList<SprinkleAd>();
                            for (int i = 0; i < banner_ja.length(); i++)
                            {
                                try
                                {
                                    JSONObject j_ad = banner_ja.getJSONObject(i);
                                    SprinkleAd ad = new SprinkleAd(j_ad);
                                    // The same split applies to banners: installed packages go to
                                    // the package list, and only uninstalled ones become
                                    // candidates.
                                    if (isInstall(mContext, ad.getPackageName()))
                                    {
                                        addPackage(mContext, ad.getPackageName());
                                    }
                                    else
                                    {
                                        bannerSprinkleAdList.add(ad);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            SprinkleImgBiz.getInstance().downloadBannerImg(bannerSprinkleAdList,
                                    listener);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // JSON errors outside the per-array try blocks, or a failure to reach SprinkleNet, end
            // here.
            e.printStackTrace();
            if (listener != null)
            {
                listener.onLoadDataError();
            }
        }
    }

    /**
     * Returns true when at least one ad is uninstalled, has a cached image and has no flag for
     * today. Unlike showSprinkleAdList, it ignores isShow.
     */
    public boolean canShowAd(Context context)
    {
        boolean hasShowDialog = false;
        if (fullSprinkleAdList == null || fullSprinkleAdList.size() == 0)
            return hasShowDialog;

        {
            boolean isAllShow0 = true;

            for (SprinkleAd ad : fullSprinkleAdList)
            {
                if (ad.getIsShow() == 0)
                {
                    isAllShow0 = false;
                    break;
                }
            }

            // For interstitials, the all-shown case only logs; nothing is reset.
            if (isAllShow0)
            {
                Logger.d("PushType ShowAd sprinkle canShowAd refreshAd ");
            }
        }

        for (SprinkleAd ad : fullSprinkleAdList)
        {
            String fileName = FileUtil.getFileNameFromDownloadUrl(ad.getImgUrl());
            if (Tools.isInstall(context, ad.getPackageName()))
            {
                continue;
            }
            if (SprinkleImgBiz.getInstance().lruCache.get(ad.getImgUrl()) == null)
            {
                continue;
            }
            if (isTodayShow(fileName))
            {
                continue;
            }
            hasShowDialog = true;
            break;
        }
        if (!hasShowDialog)
        {
            // With no candidate, an image download with null arguments is started. CanPlay calls
            // this, so each failed check triggers that download.
            SprinkleImgBiz.getInstance().downloadAdImg(null, null);
        }
        return hasShowDialog;
    }

    public boolean canShowBanner(Context context)
    {
        boolean hasShowBanner = false;
        if (bannerSprinkleAdList == null || bannerSprinkleAdList.size() == 0)
            return hasShowBanner;

        {
            boolean isAllShow0 = true;

            for (SprinkleAd ad : bannerSprinkleAdList)
            {
                if (ad.getIsShow() == 0)
                {
                    isAllShow0 = false;
                    break;
                }
            }

            // Only when every banner has isShow 1 does refreshBanner reset the uninstalled ones
            // before the scan.
            if (isAllShow0)
            {
                refreshBanner(context);
            }
        }

        // A candidate here needs only an uninstalled package and a cached image. isShow and
        // today's flag are not checked, so showBanner can still return null after this returns
        // true.
        for (SprinkleAd ad : bannerSprinkleAdList)
        {
            if (Tools.isInstall(context, ad.getPackageName()))
            {
                continue;
            }
            if (SprinkleImgBiz.getInstance().lruCache.get(ad.getImgUrl()) == null)
            {
                continue;
            }
            hasShowBanner = true;
            break;
        }
        if (!hasShowBanner)
        {
            // With no candidate, a banner image download with null arguments is started.
            SprinkleImgBiz.getInstance().downloadBannerImg(null, null);
        }
        return hasShowBanner;
    }
}
