/*
 * Connects a self-hosted ad source to the SDK's channel framework for two slots, interstitial
 * (PushType.AD) and banner. InitBanner and InitAd share one initSuccess flag. Whichever runs first
 * starts SprinkleBiz loading through initSprinkle, and any later init call reports a load at once.
 * SprinkleBiz's listener callbacks use the positions "banner" and "full" and are mapped to the
 * base channel's OnLoaded, OnClose, OnCompletion, OnError and OnNoFill events. CanPlay asks
 * SprinkleBiz whether a candidate exists, and ShowAd or ShowBanner then has it pick and show one.
 * The banner is drawn as a bitmap ImageView inside the base class's banner container.
 */
package com.tencent.ads.channeltype.adself;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adself.biz.SprinkleBiz;
import com.tencent.ads.channeltype.adself.biz.SprinkleImgBiz;
import com.tencent.ads.channeltype.adself.entity.SprinkleAd;
import com.tencent.ads.channeltype.adself.listener.SprinkleListener;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;

public class SprinkleManager extends OnlineBaseChannel
{

    private static SprinkleManager Manager;

    /**
     * Set as soon as either InitBanner or InitAd starts a load, before that load finishes. After
     * that, both init methods report OnLoaded immediately instead of loading again.
     */
    private boolean                initSuccess = false;

    private ImageView              bannerView  = null;
    /**
     * The ad that ShowBanner picked last. The banner's click listener reads this field at tap
     * time, so after a later ShowBanner swaps the bitmap, a tap opens the newer ad's package.
     */
    private SprinkleAd sprinkleAd = null;

    private SprinkleManager()
    {

    }

    public static SprinkleManager getInstance()
    {
        // Created on the first call, and every later call returns the same object, so initSuccess
        // and bannerView persist between the banner and interstitial paths.
        if (Manager == null)
        {
            Manager = new SprinkleManager();
        }
        return Manager;
    }

    @Override
    public void InitBanner()
    {
        super.InitBanner();
        // When the controller's config excludes this channel's banner, init reports failure and no
        // load starts.
        if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.sprinkle,
                PushType.Banner))
        {
            Logger.d("SprinkAD根据配置，无需初始化");
            OnInitlized(PushType.Banner, false);
            return;
        }

        // If InitAd already started the shared load, the banner is reported loaded right away,
        // even if SprinkleBiz has not yet finished.
        if (this.initSuccess)
        {
            OnLoaded(PushType.Banner, "sprinkle", "");
        }
        else
        {
            this.initSuccess = true;
            initSprinkle();
        }
    }

    /**
     * Starts SprinkleBiz's background load and registers the listener. In each position-based
     * callback, "banner" maps to PushType.Banner and "full" maps to PushType.AD, and any other
     * position string is ignored.
     */
    private void initSprinkle()
    {
        SprinkleBiz.getInstance().init(OnlineSDKAdApi.GetContext(), new SprinkleListener() {

            @Override
            public void onClick(String adPosition, String channel)
            {
            }

            @Override
            public void onClose(String adPosition)
            {

                if ("banner".equals(adPosition))
                {
                    OnClose(PushType.Banner, true);
                }

                if ("full".equals(adPosition))
                {
                    OnClose(PushType.AD, true);
                }
            }

            @Override
            public void onSuccess(String adPosition)
            {

                if ("banner".equals(adPosition))
                {
                    OnLoaded(PushType.Banner, "sprinkle", "");
                }

                if ("full".equals(adPosition))
                {
                    OnLoaded(PushType.AD, "sprinkle", "");
                }
            }

            @Override
            public void onLoadDataError()
            {
                // A data load failure is reported as an error for both slots. OnLoadFailed, with
                // code -1234, is sent only for the banner.
                OnError(PushType.Banner, "");
                OnError(PushType.AD, "");
                OnLoadFailed(PushType.Banner, "sprinkle", -1234);
            }

            @Override
            public void noData()
            {
                // Reports no fill for both slots together. SprinkleBiz fires this from showAd and
                // showBanner when they find nothing to show.
                OnNoFill(PushType.AD);
                OnNoFill(PushType.Banner);
            }

            @Override
            public void onShow(String adPosition, String channel)
            {

                // Completion is reported when SprinkleBiz picks an ad to show, before the
                // interstitial activity starts or the banner view is added.
                if ("banner".equals(adPosition))
                {
                    OnCompletion(PushType.Banner);
                }

                if ("full".equals(adPosition))
                {
                    OnCompletion(PushType.AD);
                }
            }
        });
    }

    @Override
    public void InitAd()
    {
        super.InitAd();
        // When config excludes the interstitial, it is still reported as loaded, after a delay on
        // a separate thread.
        if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.sprinkle,
                PushType.AD))
        {
            Logger.d("SprinkAD根据配置，无需初始化");

            OnlineSDKAdApi.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run()
                {

                    new Thread() {

                        @Override
                        public void run()
                        {
                            try
                            {
                                // 20 * 1000 ms is 20 seconds. If the sleep is interrupted,
                                // OnLoaded is skipped and the exception is only logged.
                                Thread.sleep(20 * 1000);
                                OnLoaded(PushType.AD, "sprinkle", "");
                            }
                            catch (Exception e)
                            {
                                Logger.printStackTrace(e);
                            }
                        }
                    }.start();
                }
            });
            return;
        }
        Logger.i("Sprinkle init");
        if (this.initSuccess)
        {
            OnLoaded(PushType.AD, "sprinkle", "");
        }
        else
        {
            this.initSuccess = true;
            initSprinkle();
        }
    }

    @Override
    public void InitVideo()
    {
        super.InitVideo();
    }


    @Override
    public OnlineChannelType GetChannel()
    {
        return OnlineChannelType.sprinkle;
    }


    @Override
    public void ShowAd(Activity activity, int position)
    {
        super.ShowAd(activity, position);
        // Exceptions from SprinkleBiz are logged and swallowed. SprinkleBiz fires noData itself
        // when no ad qualifies.
        try
        {
            SprinkleBiz.getInstance().showAd(activity);
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void ShowBanner(Activity activity, int position)
    {
        super.ShowBanner(activity, position);

        // A null result means SprinkleBiz has already fired noData, which sends OnNoFill(Banner)
        // through the listener, so OnNoFill(Banner) is reached twice in that case.
        sprinkleAd = SprinkleBiz.getInstance().showBanner(OnlineSDKAdApi.GetContext());
        if (sprinkleAd == null)
        {
            OnNoFill(PushType.Banner);
        }
        else
        {

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        // The banner is 320x50 dp; for example, a density of 2.0 gives 640x100 pixels.
        FrameLayout.LayoutParams bannerLayParam = new FrameLayout.LayoutParams(
                (int) (320 * density), (int) (50 * density));
        // The bannerPos config value, "9" by default, picks the gravity. A non-numeric value makes
        // Integer.parseInt throw out of ShowBanner.
        bannerLayParam.gravity = this.getBannerGravity(Integer.parseInt(OnlineDataCenter
                .GetStringFromConfig("bannerPos", "9")));
        // The ImageView is made again until one sits in the banner container. Later calls reuse
        // it and only swap the bitmap.
        if (bannerView == null || bannerView.getParent() == null)
        {
            bannerView = new ImageView(OnlineSDKAdApi.GetContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bannerView.setLayoutParams(layoutParams);
            // If the bitmap is not in the memory cache, the new view is not attached. The next
            // call then builds a fresh view because its parent is still null.
            Bitmap bitmap = SprinkleImgBiz.getInstance().getBitmapFromMemCache(sprinkleAd.getImgUrl());
            if(bitmap != null)
            {
                bannerView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v)
                    {
                        Uri uri = Uri.parse("market://details?id=" + sprinkleAd.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The intent is pinned to this package. If it cannot be resolved,
                        // the click does nothing.
                        intent.setPackage("com.android.vending");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            OnlineSDKAdApi.GetContext().startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Logger.printStackTrace(e);
                        }
                    }
                });

                // Marks the ad as shown, then drops its bitmap from the memory cache. Because of
                // that, canShowBanner skips this ad until its image is cached again.
                sprinkleAd.setIsShow(1);
                bannerView.setImageBitmap(bitmap);
                GetBannerContainer().addView(bannerView, bannerLayParam);
                SprinkleImgBiz.getInstance().removeBitmapFromMemory(sprinkleAd.getImgUrl());
            }
                // Another banner image download with null arguments starts after every attempt,
                // whether or not a bitmap was found.
                SprinkleImgBiz.getInstance().downloadBannerImg(null, null);
        }
        else
        {

                // Reuse path: the view is already attached, so only the bitmap changes. The click
                // listener set earlier stays in place and reads the updated sprinkleAd field.
                Bitmap bitmap = SprinkleImgBiz.getInstance().getBitmapFromMemCache(sprinkleAd.getImgUrl());
                if (bitmap != null)
                {
                    sprinkleAd.setIsShow(1);
                    bannerView.setImageBitmap(bitmap);
                    SprinkleImgBiz.getInstance().removeBitmapFromMemory(sprinkleAd.getImgUrl());
                }

            SprinkleImgBiz.getInstance().downloadBannerImg(null, null);
        }
        }
    }

    @Override
    public void ShowVideo(Activity activity, int position)
    {
        super.ShowVideo(activity, position);
    }



    @Override
    public boolean HasAdType(PushType type)
    {
        // Only the interstitial and banner slots are offered; every other type, video included,
        // gives false.
        switch (type)
        {
        case AD:
        case Banner:
            return true;
        default:
            return false;
        }
    }


    @Override
    public boolean CanPlay(PushType type)
    {
        boolean isShow = false;
        switch (type)
        {
        case AD:
            // Playable only while the base class's error limit for this type is not reached and
            // SprinkleBiz reports a candidate. The SprinkleBiz check also starts an image download
            // when it finds none.
            isShow = !IsErrorMax(type)
                    && SprinkleBiz.getInstance().canShowAd(OnlineSDKAdApi.GetContext());

            return isShow;
        case Banner:
            isShow = !IsErrorMax(type)
                    && SprinkleBiz.getInstance().canShowBanner(OnlineSDKAdApi.GetContext());
            return isShow;
        default:
            return false;
        }
    }
}
