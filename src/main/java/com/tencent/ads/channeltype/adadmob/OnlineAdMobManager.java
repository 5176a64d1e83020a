/*
 * Drives Google Mobile Ads for one ad channel: interstitial, rewarded video, banner, native and
 * app-open ads, with each load, show, click and close reported to the base channel's On* hooks.
 * Each Init method reads the shared app id and a unit id from OnlineDataCenter config and starts
 * the SDK if needed. Interstitial and video either load directly or are handed to OnlineRankBiz
 * when a price-rank list names admob. Loaded ads sit in fields that CanPlay checks and the Show
 * methods use. Dismissal or failure clears them and posts to a main-looper Handler that reloads at
 * once or after a delay.
 */
package com.tencent.ads.channeltype.adadmob;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.ads.Assets;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adself.util.SDKDrawableUtil;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.CommonBiz;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.toolbiz.OnlineAdPriceRankBiz;
import com.tencent.ads.toolbiz.OnlineRankBiz;
import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.pay.util.LtGetAssetUtil;
import com.tencent.sdk.AdApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds all ad state, so every method and every SDK callback below reads and writes
 * the same fields.
 */
public class OnlineAdMobManager extends OnlineBaseChannel {
    /**
     * Message codes for the Handler built in GetHandler; each selects the reload or re-init step
     * that runs on the main looper.
     */
    private final static int MSG_LOAD_AD             = 1;
    private final static int MSG_LOAD_VIDEO          = 2;
    private final static int MSG_LOAD_BANNER         = 3;
    private final static int MSG_REFRESH_AD          = 5;
    private final static int MSG_LOAD_NATIVE         = 6;
    private final static int MSG_INIT_VIDEO_AGAIN    = 7;
    private final static int MSG_INIT_AD_AGAIN       = 8;
    private final static int MSG_LOAD_OPEN = 9;

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static OnlineAdMobManager _instance = null;

    /**
     * Shared AdMob app id from config key admobId. Empty means it has not been read yet, so each
     * Init method reads it and calls initMobileAd only while it is still empty.
     */
    private String admobId = "";

    /**
     * Set true once a price-rank list names admob for interstitials. From then on InitAd, ShowAd
     * and CanPlay hand the AD type to OnlineRankBiz; no shown code sets it back to false.
     */
    public boolean isAdRank = false;
    /**
     * Same switch as isAdRank, for rewarded video.
     */
    public boolean isVideoRank = false;

    /**
     * Static, and set only by the SDK's completion callback, so initMobileAd calls
     * MobileAds.initialize again whenever it runs before that callback has fired.
     */
    private static boolean initSuccess = false;

    private String videoId = "";
    private String interstitialId = "";
    private String bannerId = "";
    /**
     * Readiness flags paired with mInterstitialAd and mVideo; CanPlay requires both the flag and a
     * non-null ad.
     */
    private boolean isFullReady = false;
    private boolean isVideoReady = false;
    /**
     * Set by the reward listener during a show and read at dismissal to choose between completion
     * and skip, then cleared.
     */
    private boolean isVideoSuccess = false;
    /**
     * Position of the interstitial being shown. A value of -1 means none, and clicks are reported
     * only when it is not -1.
     */
    private int adPosition = -1;

    private RewardedAd mVideo;
    /**
     * Static, unlike the other ad fields. It is null until a load succeeds and becomes null again
     * after the ad closes or fails to show.
     */
    private static AdManagerInterstitialAd mInterstitialAd;
    public AdManagerAdView bannerView = null;

    /**
     * Views of the native layout built by showNativeAdNew. populateUnifiedNativeAdView registers
     * these exact objects with the ad, so it must run after they are created.
     */
    private NativeAdView unifiedNativeAdView = null;
    private TextView titleText = null;
    private TextView contentText = null;
    private MediaView mediaView = null;
    private Button button = null;
    private ImageView imageView = null;
    /**
     * Latest native ad delivered by the loader; ShowNative copies it into nativeAdHashMap under
     * the show position.
     */
    private NativeAd cacheNativeAd;
    private AdLoader.Builder builder;
    private FrameLayout layout = null;
    private String nativeId = "";
    private AdLoader adLoader = null;
    /**
     * Position passed to the last ShowNative call; the loader's click callback reports clicks
     * against it.
     */
    private int nativePosition = -1;

    /**
     * Native ads keyed by the decimal string of a show position, so position 3 is key "3". Several
     * keys can point to the same ad.
     */
    private HashMap<String,NativeAd> nativeAdHashMap = new HashMap<>();


    private String openId = "";
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Wall-clock time in milliseconds of the last app-open load; isAdAvailable uses it to expire
     * the ad after four hours.
     */
    private long loadTime = 0;
    /**
     * Shared by every RequestNewOpen call. On success it stores the ad and its load time and
     * reports OnLoaded with openId.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Logger.d(GetChannel().GetName() + " Open onAdLoaded : ");
                    appOpenAd = ad;
                    isLoadingAd = false;
                    loadTime = (new Date()).getTime();

                    OnLoaded(PushType.Open, "admob", openId);
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.d(GetChannel().GetName() + " Open onAdFailedToLoad : " + loadAdError.getCode() + loadAdError.getMessage());
                    isLoadingAd = false;
                    OnLoadFailed(PushType.Open, "admob", loadAdError.getCode());

                    // A failed load is retried every 30 seconds until IsErrorMax reports that the
                    // Open error limit is used up.
                    if(!IsErrorMax(PushType.Open)) {
                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_OPEN, 30000);
                    }
                }
            };


    private Handler mHandler = null;

    private OnlineAdMobManager() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static OnlineAdMobManager getInstance() {
        if (_instance == null) {
            _instance = new OnlineAdMobManager();
        }
        return _instance;
    }

    /**
     * Starts the SDK with the app context. Because only the callback sets initSuccess, this guards
     * against repeat calls only after initialization has completed.
     */
    public static void initMobileAd() {
        if (!initSuccess) {
            List<String> testDeviceIds = Arrays.asList("503D3F09FA060E85DE9EEFE22C2717D3", "F7771D429CEE282D790FC997724A4F6D");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

            // 请在其他广告相关操作之前初始化 Google Mobile Ads SDK。
            MobileAds.initialize(OnlineSDKAdApi.GetContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    initSuccess = true;
                }
            });
        }

    }

    /**
     * Runs its checks in order: channel allowed for Video, app id present, rank mode, then unit
     * id. Each failing check reports OnInitlized(Video, false) and stops. In non-ranked mode, once
     * videoId is set a later call returns early, so reloads go through MSG_LOAD_VIDEO instead.
     */
    @Override
    public void InitVideo() {
        super.InitVideo();
        try {

            if(!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob,PushType.Video)) {
                Logger.d("AdmobVideo根据配置，无需初始化");
                OnInitlized(PushType.Video, false);
                return;
            }

            // Reading the id here lets whichever Init method runs first start the SDK for every ad
            // type.
            if("".equals(admobId)) {
                admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
                initMobileAd();
            }
            if("".equals(admobId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(PushType.Video, false);
                return;
            }
            // A rank list for admob switches video to ranked mode permanently, because the flag is
            // only ever set here.
            if(OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.Video, "admob") != null) {
                isVideoRank = true;
            }
            if(!isVideoRank) {
                if (!"".equals(videoId)) return;

                videoId = OnlineDataCenter.GetStringFromConfig("admobVideo", "");
                if ("".equals(videoId)) {
                    Logger.d("[InitAd]AdMob 视频没有配置cha.chg");
                    OnInitlized(PushType.Video, false);
                    return;
                }

                Logger.d("AdMob 视频开始初始化 :" + videoId);
                loadRewardedAd(videoId);
            } else {
                OnlineRankBiz.getInstance().InitVideo("admob");
            }

        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    private boolean isLoading;

    /**
     * Requests a rewarded ad only when none is held, so a call while an ad is loaded does nothing.
     * Success stores the ad, marks it ready and reports OnLoaded with the unit id. Failure clears
     * the ad and, unless the Video error limit is reached, retries through MSG_LOAD_VIDEO after 60
     * seconds.
     */
    private void loadRewardedAd(String tId ) {
        if (mVideo == null) {
            OnStartInit(PushType.Video);
            isLoading = true;

            AdRequest adRequest = new AdRequest.Builder().build();
            // Loads through the current activity; the callback runs later, after this method has
            // returned.
            RewardedAd.load(OnlineSDKAdApi.getActivity(), tId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Handle the error.
                            Logger.d("TAG" + adError.getMessage());
                            mVideo = null;
                            isVideoReady = false;
                            OnLoadFailed(PushType.Video, "admob", adError.getCode());

                            if(!IsErrorMax(PushType.Video)) {
                                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60000);
                            }
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mVideo = rewardedAd;
                            Logger.d("TAGonAdLoaded");
                            isVideoReady = true;
                            OnLoaded(PushType.Video, "admob", tId);
                        }
                    });
        }
    }

    /**
     * Uses the same check order as InitVideo for the AD type. A later call reaches
     * loadInterstitialAd only while interstitialId is still empty, so reloads depend on
     * MSG_LOAD_AD.
     */
    @Override
    public void InitAd() {
        super.InitAd();
        try {
            if (!OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.AD)){
                Logger.d("AdmobAD根据配置，无需初始化");
                // When the channel is not wanted, failure is reported late. The main-thread post
                // waits 20 seconds, then a new thread sleeps 20 more, so OnInitlized(AD, false)
                // fires about 40 seconds after this call and off the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(20000);
                                    OnInitlized(PushType.AD, false);
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                }
                            }
                        }.start();
                    }
                },20000);

                return;
            }
            if("".equals(admobId)) {
                admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
                initMobileAd();
            }
            if("".equals(admobId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(PushType.AD, false);
                return;
            }
            // In ranked mode OnlineRankBiz takes over loading, and isAdRank stays true for CanPlay
            // and ShowAd.
            if(OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.AD, "admob") != null) {
                isAdRank = true;
            }

            if(!isAdRank) {
                if ("".equals(interstitialId)) {
                    interstitialId = OnlineDataCenter.GetStringFromConfig("admobAd", "");
                    Logger.d("AdMob 插屏开始初始化 :" + interstitialId);
                    if ("".equals(interstitialId)) {
                        Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                        OnInitlized(PushType.AD, false);
                        return;
                    }
                    loadInterstitialAd();
                }
            } else {
                OnlineRankBiz.getInstance().InitAd("admob");
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }
    /**
     * Loads one interstitial for interstitialId with an Ad Manager request. On load it stores the
     * ad, marks it ready, reports OnLoaded and attaches the full-screen callback. It does not
     * check whether an ad is already held; RequestNewInterstitial makes that check before calling
     * it.
     */
    public void loadInterstitialAd(){

        OnStartInit(PushType.AD);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(OnlineSDKAdApi.getActivity(),interstitialId, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isFullReady = true;
                        OnLoaded(PushType.AD, "admob", interstitialId);
                        Logger.i("AdManagerInterstitialAdonAdLoaded");
                        // The callback is attached to each loaded ad, so a show uses the handlers
                        // of the ad being shown.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if(adPosition != -1) {
                                    onClicked(PushType.AD, "admob", adPosition);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Logger.i( "onAdDismissedFullScreenContentThe ad was dismissed.");
                                // Clearing the ad and flag first makes CanPlay report false at
                                // once. The reload message is queued before OnCompletion and
                                // OnClose, but it runs only after this callback returns to the
                                // main looper.
                                mInterstitialAd = null;
                                isFullReady = false;
                                adPosition = -1;

                                Logger.d(GetChannel().GetName() + " : onAdClosed");
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                                OnCompletion(PushType.AD );
                                OnClose(PushType.AD, true );

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Logger.i( "onAdFailedToShowFullScreenContentThe ad failed to shown.");
                                // Readiness is dropped and a new ad is loaded, as on
                                // dismissal; adPosition keeps its value.
                                mInterstitialAd = null;
                                isFullReady = false;
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                                OnError(PushType.AD, ""+adError.getCode());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Logger.i( "onAdShowedFullScreenContentThe ad was shown.");
                                OnStart(PushType.AD);
                                hasShowAd(PushType.AD, "admob");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        isFullReady = false;

                        Logger.d(GetChannel().GetName() +" : onAdFailedToLoad : " + loadAdError.getCode() + loadAdError.getMessage());
                        // An invalid request also reports both ids, formatted as
                        // "admobId,interstitialId".
                        if(loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            OnLoadFailed(PushType.AD, "admob", loadAdError.getCode(), admobId + ","+ interstitialId);
                        } else {
                            OnLoadFailed(PushType.AD, "admob", loadAdError.getCode());
                        }

                        // Schedules a retry every 30 seconds until IsErrorMax reports the AD error
                        // limit; after that this path schedules no further load.
                        if(!IsErrorMax(PushType.AD)) {
                            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000);
                        }
                    }
                });
    }

    /**
     * Only records bannerId from config key admobBanner; no banner is loaded here. Loading waits
     * for ShowBanner, which posts MSG_LOAD_BANNER. A successful read reports nothing here, and
     * OnLoaded comes later from the banner listener.
     */
    @Override
    public void InitBanner() {
        super.InitBanner();
        if(!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, PushType.Banner)) {
            Logger.d("FacebookVideo根据配置，无需初始化");
            OnInitlized(PushType.Banner, false);
            return;
        }
        if("".equals(admobId)) {
            admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
            initMobileAd();
        }
        if("".equals(admobId)) {
            Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
            OnInitlized(PushType.Banner, false);
            return;
        }
        // Once bannerId is set, later calls leave it unchanged.
        if (!"".equals(bannerId)) return;

        {
            bannerId = OnlineDataCenter.GetStringFromConfig("admobBanner", "");
            Logger.d("AdMob Banner开始初始化 :" + bannerId);
            if ("".equals(bannerId)) {
                Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
                OnInitlized(PushType.Banner, false);
                return;
            }
        }

    }

    /**
     * Builds the banner view once and starts its load. OnDestroyBanner must null bannerView before
     * another call can build a new one.
     */
    private void DoInitBanner(Activity activity) {
        try {
            if (bannerView == null) {
                // Sets the SDK's global request configuration before building the request, so it
                // applies to later requests of every ad type as well.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("BE5FA5C11A30E3E38E5C8EB3E3FED8BB"))
                        .build());
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                        .build();

                bannerView = new AdManagerAdView(OnlineSDKAdApi.getActivity());
                bannerView.setAdSizes(AdSize.BANNER);
                bannerView.setAdUnitId(bannerId);

                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    public void onAdClosed() {
                        Logger.d(GetChannel().GetName() + " Banner onAdClosed");
                    }

                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.d(GetChannel().GetName() + " Banner onAdFailedToLoad : " + loadAdError.getCode());

                        OnLoadFailed(PushType.Banner, "admob", loadAdError.getCode());
                        // isBannerTryAgain grants one retry. The banner is shown again at the
                        // current position and the flag is cleared, so a second failure does not
                        // retry unless the flag is set again.
                        if (OnlineSDKAdApi.isBannerTryAgain) {
                            AdApi.showAd(activity, AdApi.curBannerPosition);
                            OnlineSDKAdApi.isBannerTryAgain = false;
                        }
                    }

                    public void onAdLeftApplication() {
                        Logger.d(GetChannel().GetName() + " Banner onAdLeftApplication");
                    }

                    public void onAdOpened() {
                        Logger.d(GetChannel().GetName() + " Banner onAdOpened");
                        hasShowAd(PushType.Banner, "admob");
                    }

                    public void onAdLoaded() {
                        Logger.d(GetChannel().GetName() + " Banner onAdLoaded");

                        OnLoaded(PushType.Banner, "admob", bannerId);
                        OnCompletion(PushType.Banner);

                        // Banner size comes from config bannerWidth in dp, with the height kept at
                        // the 320:50 ratio: width 320 gives 50 and width 480 gives 75. Both are
                        // multiplied by display density for the pixel layout, so 480 dp at density
                        // 2.0 becomes 960 by 150 pixels. The value must parse as an int; an empty
                        // or non-numeric string makes Integer.parseInt throw.
                        float density = activity.getResources().getDisplayMetrics().density;
                        int bannerWidth = Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerWidth",""));
                        int bannerHeight = bannerWidth*50/320;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(bannerWidth * density),(int)(bannerHeight * density));
                        // Gravity follows the position that ShowBanner last stored in
                        // AdApi.curBannerPosition.
                        params.gravity=getBannerGravity(AdApi.curBannerPosition);
                        bannerView.setAdSizes(AdSize.BANNER,new AdSize(bannerWidth,bannerHeight));
                        // A refreshed banner loads again while it already sits in the container.
                        if (bannerView.getParent() == null) {
                            GetBannerContainer().addView(bannerView,params);
                        }
                    }
                });

                bannerView.loadAd(adRequest);

            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Loads only when the channel manager's AD list is empty; otherwise it checks again in 10
     * seconds. If reading that list throws, the catch still loads, as long as no interstitial is
     * held.
     */
    private void RequestNewInterstitial() {
        try {
            if (OnlineChannelManager.maps.get(PushType.AD).size() == 0) {

                if (mInterstitialAd == null) {
                    loadInterstitialAd();
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (mInterstitialAd == null) {
                loadInterstitialAd();
            }
        }
    }


    /**
     * Uses the same scheme as RequestNewInterstitial for video, waiting in 10-second steps while
     * the Video list is not empty.
     */
    private void RequestNewVideo() {
        try {
            if (OnlineChannelManager.maps.get(PushType.Video).size() == 0) {
                if ( mVideo == null) {
                    loadRewardedAd(videoId);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 10000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (mVideo == null) {
                loadRewardedAd(videoId);
            }
        }
    }

    /**
     * Non-ranked shows run on the UI thread. Exceptions and errors raised there are caught and
     * only logged, so a failed show reports nothing further.
     */
    @Override
    public void ShowVideo(Activity activity, int position) {
        super.ShowVideo(activity, position);

        if(!isVideoRank) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showRewardedVideo(activity,  position);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    } catch (Error e) {
                    }
                }
            });
        } else {
            OnlineRankBiz.getInstance().ShowVideo(activity, position);
        }
    }

    /**
     * Without a loaded ad it only hides the loading indicator for admob video and returns, and no
     * close or error callback fires. Otherwise it attaches the callbacks and then shows the ad;
     * the reward listener can set isVideoSuccess before dismissal reads it.
     */
    private void showRewardedVideo(Activity activity,  int position) {
        if (mVideo == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            Logger.d("admob视频还没有加载成功");
            OnlineSDKAdApi.HideLoading(OnlineChannelType.admob, PushType.Video);
            return;
        }
        // The callback must be set before show so that showing, failure and dismissal events reach
        // these handlers.
        mVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Logger.d("AdMobVideo onRewardedVideoAdOpened");
                OnStart(PushType.Video);
                hasShowAd(PushType.Video, "admob");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mVideo = null;
                isVideoReady = false;

                OnError(PushType.Video, ""+adError.getCode());
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mVideo = null;
                Logger.d("AdMobVideo onRewardedVideoAdClosed");

                isVideoReady = false;
                // The reward decides the outcome. A rewarded view gives OnCompletion then
                // OnVideoComplete, any other gives OnVideoSkip, and OnClose receives the same
                // flag.
                if(isVideoSuccess) {
                    OnCompletion(PushType.Video);
                    OnVideoComplete(PushType.Video, "admob");
                } else {
                    OnVideoSkip(PushType.Video);
                }
                OnClose(PushType.Video, isVideoSuccess);

                // Reset so the next show starts as not rewarded.
                isVideoSuccess = false;

                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clicks are credited to the position passed to this show.
                onClicked(PushType.Video, "admob", position);
            }
        });


        mVideo.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("TAG", "The user earned the reward.");
                isVideoSuccess = true;
            }
        });
    }

    /**
     * adPosition is set on the UI thread just before showing, so the click handler can report it.
     * A ranked AD goes to OnlineRankBiz without touching adPosition.
     */
    @Override
    public void ShowAd( Activity activity, int position) {
        super.ShowAd(  activity, position);

        if(!isAdRank) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adPosition = position;
                        showInterstitial(activity);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    } catch (Error e) {
                    }
                }
            });
        } else {
            OnlineRankBiz.getInstance().ShowAd( activity,  position);
        }
    }

    /**
     * With no interstitial loaded, nothing is shown, no callback fires, and adPosition keeps the
     * value ShowAd set.
     */
    private void showInterstitial(Activity activity) {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    /**
     * Stores the position globally for gravity and retries, then posts MSG_LOAD_BANNER with the
     * activity as msg.obj after 10 ms. The handler builds a banner only if bannerView is null, so
     * an existing banner is not rebuilt.
     */
    @Override
    public void ShowBanner(Activity activity, int position) {
        super.ShowBanner(activity,position);

        AdApi.curBannerPosition = position;
        Message bannerMessage = new Message();
        bannerMessage.obj = activity;
        bannerMessage.what = MSG_LOAD_BANNER;
        GetHandler().sendMessageDelayed( bannerMessage, 10);

    }

    /**
     * Builds the native ad layout in code, adds it to the activity and
     * fills it with the given {@link NativeAd}.
     */
    private void showNativeAdNew(Activity activity, int nLeft,int nTop,int nWidth,int nHeight, NativeAd ad) {
        // x and y from getRelSize are the reference width and height that every size below is
        // scaled from.
        Point pointSize = CommonBiz.getInstance().getRelSize();
        int x = pointSize.x;
        int y = pointSize.y;

        Logger.i("X:"+x+"Y:"+y);

        // Empties the previous native layout and drops its icon before the fields are replaced.
        if(layout != null) {
            layout.removeAllViews();
            imageView.setImageDrawable(null);
        }

        layout = new FrameLayout(OnlineSDKAdApi.getActivity());
        // Hidden until populateUnifiedNativeAdView finishes, so a failure while binding the ad
        // leaves nothing visible.
        layout.setVisibility(View.GONE);

        // nWidth and nHeight are in units where 1280 equals the width x. Both are scaled by x, so
        // proportions hold: with x = 1920, nWidth 640 gives width 960 and nHeight 360 gives 540.
        int width = x * nWidth / 1280;
        int height = x * nHeight / 1280;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // nLeft and nTop are percentages of the free space. With x = 1920 and width 960, nLeft 50
        // gives a left margin of 480, which centres the box; 0 puts it at the left edge and 100 at
        // the right edge.
        int left = (int) (( x - width) * (nLeft * 1.0f) / 100);
        int top = (int) (( y - height) * (nTop * 1.0f) / 100);

        layoutParams.setMargins(left, top, 0, 0);

        unifiedNativeAdView = new NativeAdView(OnlineSDKAdApi.getActivity());
        FrameLayout.LayoutParams frameLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        unifiedNativeAdView.setLayoutParams(frameLParams);

        LinearLayout linearLayout = new LinearLayout(OnlineSDKAdApi.getActivity());
        LinearLayout.LayoutParams linearLParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLParams);
        linearLayout.setBackgroundColor(Color.GRAY);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView adTextView = new TextView(OnlineSDKAdApi.getActivity());
        LinearLayout.LayoutParams linearLParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Paddings, margins and text sizes scale by width over 1280 in the same way: with width
        // 960, 12 units becomes 9. setTextSize reads that number in scaled pixels.
        adTextView.setPadding(width * 12 / 1280, width * 12 / 1280, width * 12 / 1280, width * 12 / 1280);
        adTextView.setText("AD");
        adTextView.setTextSize(width * 12 / 1280);
        adTextView.setBackgroundColor(Color.YELLOW);
        adTextView.setLayoutParams(linearLParams1);

        LinearLayout linearLayout3 = new LinearLayout(OnlineSDKAdApi.getActivity());
        linearLayout3.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams3.setMargins(width * 70 / 1280, width * 25 / 1280, width * 30 / 1280, 0);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setLayoutParams(linearLayoutParams3);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width * 160/1280, width * 160/1280);
        imageLayoutParams.setMargins(0, width * 10 /1280, 0, 0);
        imageView = new ImageView(OnlineSDKAdApi.getActivity());
        Drawable drawable = SDKDrawableUtil.getInstance(OnlineSDKAdApi.getActivity()).getDrawable(Assets.Drawable.getIconNative(), 1.0f);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setVisibility(View.VISIBLE);


        LinearLayout linearLayout2 = new LinearLayout(OnlineSDKAdApi.getActivity());
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.setMargins(width * 20/1280,0,0,0);
        linearLayout2.setLayoutParams(linearLayoutParams2);

        LinearLayout linearLayout1 = new LinearLayout(OnlineSDKAdApi.getActivity());
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams1.setMargins(width * 30/1280,0,0,0);
        linearLayout1.setLayoutParams(linearLayoutParams1);

        titleText = new TextView(OnlineSDKAdApi.getActivity());
        titleText.setTextColor(Color.BLUE);
        titleText.setTextSize(width * 16 / 1280);
        LinearLayout.LayoutParams titleTextLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(titleTextLParams);

        LinearLayout linearLayout4 = new LinearLayout(OnlineSDKAdApi.getActivity());
        LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout4.setOrientation(LinearLayout.VERTICAL);
        linearLayout4.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout4.setLayoutParams(linearLayoutParams4);

        LinearLayout.LayoutParams contentTextLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentText = new TextView(OnlineSDKAdApi.getActivity());
        contentText.setTextSize(width * 12 / 1280);
        contentText.setLines(2);
        contentText.setLayoutParams(contentTextLParams);

        // The media view gets half the box height and is centred horizontally.
        LinearLayout.LayoutParams mediaLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height / 2);
        mediaLParams.gravity = Gravity.CENTER_HORIZONTAL;
        mediaView = new MediaView(OnlineSDKAdApi.getActivity());
        mediaView.setLayoutParams(mediaLParams);
        linearLayout4.addView(mediaView);

        RelativeLayout.LayoutParams buttonLParams = new RelativeLayout.LayoutParams(width * 300 / 1280, width * 100 / 1280);
        button = new Button(OnlineSDKAdApi.getActivity());
        button.setTextSize(width * 14 / 1280);
        button.setLayoutParams(buttonLParams);
        button.setPadding(width * 20 / 1280, width * 20 / 1280, width * 20 / 1280, width * 20 / 1280);
        Drawable drawable1 = SDKDrawableUtil.getInstance(OnlineSDKAdApi.getActivity()).getDrawable(Assets.Drawable.getBackNative());
        button.setBackgroundDrawable(drawable1);
        // Pins the button to the bottom centre of adRelativeLayout, drawn over the native ad view
        // because it is added after it.
        buttonLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout adRelativeLayout = new RelativeLayout(OnlineSDKAdApi.getActivity());
        adRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        linearLayout1.addView(titleText);
        linearLayout1.addView(contentText);

        linearLayout2.addView(imageView);
        linearLayout2.addView(linearLayout1);

        linearLayout.addView(adTextView);
        linearLayout.addView(linearLayout2);
        linearLayout.addView(linearLayout3);
        linearLayout.addView(linearLayout4);
        // The text, icon and media views sit inside the NativeAdView. The button is a sibling of
        // it in adRelativeLayout, and populateUnifiedNativeAdView still registers it as the
        // call-to-action view.
        unifiedNativeAdView.addView(linearLayout);



        adRelativeLayout.addView(unifiedNativeAdView);
        adRelativeLayout.addView(button);

        layout.addView(adRelativeLayout);

        // Adds the frame over the activity content with the computed size and margins; it stays
        // hidden until the ad is bound.
        activity.addContentView(layout, layoutParams);

        populateUnifiedNativeAdView(ad, unifiedNativeAdView);
    }
    /**
     * Any null argument makes it return before OnStart, so a missing ad shows nothing and reports
     * nothing. Otherwise it reports the start and impression first, inflates the ad_unified layout
     * resolved by name, binds the ad to it, and replaces the frame's children with it.
     */
    private void showNativeAd(Activity activity, FrameLayout frameLayout, NativeAd ad) {
        if(activity == null) return;
        if(frameLayout == null) return;
        if(ad == null) return;

        OnStart(PushType.Native);
        hasShowAd(PushType.Native, "admob");

        int adResId = LtGetAssetUtil.getMyResourceId(activity, "ad_unified", "layout");
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(adResId, null);
        populateUnifiedNativeAdViewWithId(activity,ad, adView);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        frameLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Unlike the other Init methods, it rereads admobNativeId and builds a new AdLoader on every
     * call, so each call starts one fresh native load. ShowNative and MSG_LOAD_NATIVE both call it
     * to fetch the next ad.
     */
    @Override
    public void InitNative() {
        super.InitNative();
        if("".equals(admobId)) {
            admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
            initMobileAd();
        }
        if("".equals(admobId)) {
            Logger.d("[InitAd]AdMob 插屏没有配置cha.chg");
            OnInitlized(PushType.Native, false);
            return;
        }
        nativeId = OnlineDataCenter.GetStringFromConfig("admobNativeId", "");
        if("".equals(nativeId)) {
            Logger.d("[InitNative]AdMob 原生没有配置cha.chg");
            OnInitlized(PushType.Native, false);
            return;
        }
        Logger.d(GetChannel().GetName() + " : nativeId "+nativeId);

        if(builder != null) {
            builder = null;
        }

        builder = new AdLoader.Builder(OnlineSDKAdApi.getActivity(), nativeId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Each delivered ad replaces cacheNativeAd; map entries made earlier by
                        // ShowNative still refer to the older ads.
                        cacheNativeAd = nativeAd;
                        Logger.d(GetChannel().GetName() +" : onAdLoaded");
                        OnLoaded(PushType.Native, "admob", nativeId);
                    }
                });

        // Native video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // Requests several images, puts the AdChoices icon at the top right, and applies the muted
        // video options.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();


        builder.withNativeAdOptions(adOptions);

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.d(GetChannel().GetName()+" Native onAdOpened : ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Logger.d(GetChannel().GetName() +" Native onNativeFailedToLoad : " + adError.getCode() + adError.getMessage());
                OnLoadFailed(PushType.Native, "admob", adError.getCode());

                // Retries every 30 seconds until the Native error limit is reached.
                if(!IsErrorMax(PushType.Native)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_NATIVE, 30000);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clicks are credited to nativePosition, the last position passed to ShowNative.
                onClicked(PushType.Native, "admob", nativePosition);
                Logger.d(GetChannel().GetName() +" Native onAdClicked : ");
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds the views built by showNativeAdNew to the ad. It registers them on the NativeAdView,
     * fills the headline, body, call to action and icon, hides the body or button when the ad
     * lacks them, and finally shows the frame. Any exception, including one from a null ad, is
     * swallowed and the frame stays hidden.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        try {
            adView.setMediaView(mediaView);
            adView.setHeadlineView(titleText);
            adView.setBodyView(contentText);
            adView.setCallToActionView(button);
            adView.setIconView(imageView);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setTextColor(Color.WHITE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // Without an icon, the placeholder drawable set in showNativeAdNew stays in place.
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // setNativeAd comes after every asset view is registered and filled.
            adView.setNativeAd(nativeAd);

            VideoController vc = nativeAd.getMediaContent().getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });



            // Reached only when every step above succeeded, since an exception skips it.
            if(layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateUnifiedNativeAdViewWithId(Activity activity, NativeAd nativeAd, NativeAdView adView) {

        try {
            Logger.i("AdMob populateUnifiedNativeAdView ");
            // Views are found by resource ids resolved by name at run time. The ad_unified layout
            // must therefore contain ad_media, ad_headline, ad_body, ad_call_to_action,
            // ad_app_icon, ad_stars and ad_advertiser; a missing one gives a null view, and the
            // first access to it throws into the silent catch.
            MediaView mediaView = (MediaView) adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_media", "id"));

            // Set other ad assets.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_headline", "id")));
            adView.setBodyView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_body", "id")));
            adView.setCallToActionView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_call_to_action", "id")));
            adView.setIconView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_app_icon", "id")));
            adView.setStarRatingView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_stars", "id")));
            adView.setAdvertiserView(adView.findViewById(LtGetAssetUtil.getMyResourceId(activity,"ad_advertiser", "id")));



            // The headline and mediaContent are guaranteed to be in every NativeAd.
            if (nativeAd.getHeadline() == null) {
                adView.getHeadlineView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }

            // These assets aren't guaranteed to be in every NativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // AdApi.showMedia turns the media view on or off for every ad, whatever media the ad
            // carries.
            if (AdApi.showMedia){
                mediaView.setVisibility(View.VISIBLE);
            }else{
                mediaView.setVisibility(View.GONE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        } catch (Exception e) {

        }
    }


    /**
     * Stores the newest loaded ad under this position, then shows that position's ad. It uses
     * AdApi.frameLayout if one is set, otherwise an overlay built in code at AdApi.nativeX,
     * nativeY, nativeWidth and nativeHeight. It then starts the next native load. A position with
     * no stored ad passes null, which showNativeAd ignores and which leaves the overlay hidden.
     */
    @Override
    public void ShowNative(Activity activity, int position) {
        super.ShowNative(activity, position);
        nativePosition = position;
        if(cacheNativeAd != null) {
            // Identity check: the map is written only when this position holds a different ad
            // object.
            if(nativeAdHashMap.get(""+position) != cacheNativeAd) {
                nativeAdHashMap.put(""+position, cacheNativeAd);
            }
        }
        NativeAd nativeAd = null;
        if(nativeAdHashMap.containsKey(""+position) && nativeAdHashMap.get(""+position) != null) {
            nativeAd = nativeAdHashMap.get(""+position);
        }
        if(AdApi.frameLayout != null) {
            showNativeAd(activity, AdApi.frameLayout, nativeAd);
        } else {
            int x = AdApi.nativeX;
            int y = AdApi.nativeY;
            int w = AdApi.nativeWidth;
            int h = AdApi.nativeHeight;
            showNativeAdNew(activity,x,y,w,h,nativeAd);
        }
        // The controller's waiting flag is cleared once a show has been attempted, even when no ad
        // was available.
        OnlineAdController.getInstance().isNativeWaitShow = false;
        InitNative();
    }

    /**
     * Destroys the cached ad and drops it from the positions; views are left as they are.
     */
    @Override
    public void HideNative() {
        super.HideNative();
        if(cacheNativeAd != null) {
            // removeAll on the values view drops every position that maps to this ad, so no
            // position keeps the destroyed ad.
            nativeAdHashMap.values().removeAll(Collections.singleton(cacheNativeAd));
            cacheNativeAd.destroy();
            cacheNativeAd = null;
        }
    }


    /** Creates and returns a new AdRequest. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Reads admobOpenId on every call and starts a new app-open load each time both ids are
     * present.
     */
    @Override
    public void InitOpen() {
        super.InitOpen();

        if("".equals(admobId)) {
            admobId = OnlineDataCenter.GetStringFromConfig("admobId", "");
            initMobileAd();
        }
        if("".equals(admobId)) {
            Logger.d("[InitOpen]AdMob 插屏没有配置cha.chg");
            OnInitlized(PushType.Open, false);
            return;
        }
        openId = OnlineDataCenter.GetStringFromConfig("admobOpenId", "");
        if("".equals(openId)) {
            Logger.d("[InitOpen]AdMob 原生没有配置cha.chg");
            OnInitlized(PushType.Open, false);
            return;
        }
        Logger.d(GetChannel().GetName() + " : openId "+openId);
        RequestNewOpen();
    }

    /**
     * Reports the start, then loads a portrait app-open ad; the result arrives at loadCallback.
     */
    private void RequestNewOpen() {
        OnStartInit(PushType.Open);
        int orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;

        AppOpenAd.load(
                OnlineSDKAdApi.getActivity(), openId, getAdRequest(), orientation, loadCallback);
    }


    /**
     * Shows at most one app-open ad at a time, so a call while one is showing returns at once. If
     * no fresh ad exists, the completion listener is told immediately. isShowingAd is set just
     * before show and cleared by dismissal or by a show failure.
     */
    @Override
    public void ShowOpen(Activity activity, int position) {
        super.ShowOpen(activity, position);

        if (isShowingAd) {
            return;
        }

        if (!isAdAvailable()) {
            if (AdApi.getOnShowAdCompleteListener() != null) {
                AdApi.getOnShowAdCompleteListener().onShowAdComplete();
            }
            return;
        }
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.i("AdOpen onAdDismissedFullScreenContent");
                        // Removes any pending delayed retry before queueing an immediate reload,
                        // so only one load request is waiting.
                        GetHandler().removeMessages(MSG_LOAD_OPEN);
                        appOpenAd = null;
                        isShowingAd = false;

                        OnCompletion(PushType.Open);
                        OnClose(PushType.Open, true );

                        if (AdApi.getOnShowAdCompleteListener() != null) {
                            AdApi.getOnShowAdCompleteListener().onShowAdComplete();
                        }

                        GetHandler().sendEmptyMessage(MSG_LOAD_OPEN);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.i("AdOpen onAdFailedToShowFullScreenContent");
                        OnError(PushType.Open, ""+adError.getCode());
                        GetHandler().removeMessages(MSG_LOAD_OPEN);
                        appOpenAd = null;
                        isShowingAd = false;

                        if (AdApi.getOnShowAdCompleteListener() != null) {
                            AdApi.getOnShowAdCompleteListener().onShowAdComplete();
                        }

                        GetHandler().sendEmptyMessage(MSG_LOAD_OPEN);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        OnStart(PushType.Open);
                        Logger.i("AdOpen onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        onClicked(PushType.Open, "admob", position);

                        // A click notifies the completion listener too, in addition to the notice
                        // sent on dismissal.
                        if (AdApi.getOnShowAdCompleteListener() != null) {
                            AdApi.getOnShowAdCompleteListener().onShowAdComplete();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Logger.i("AdOpen onAdImpression");
                    }
                });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // Four hours is 14,400,000 ms. An ad loaded three hours ago passes; one loaded four hours
        // ago or more fails.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Compares elapsed wall-clock milliseconds with numHours times 3,600,000. The test is strict,
     * so an ad exactly numHours old counts as too old. With loadTime still 0 the difference is
     * huge and the result is false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Removes the code-built native overlay's children, hides it and forgets it, clears the icon,
     * and destroys the cached ad. It then posts MSG_LOAD_NATIVE so InitNative fetches a
     * replacement. It leaves AdApi.frameLayout and nativeAdHashMap as they are.
     */
    public void hiddenNative() {
        if(layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            layout = null;
        }

        if(imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        if(cacheNativeAd != null) {
            cacheNativeAd.destroy();
            cacheNativeAd =null;
        }
        GetHandler().sendEmptyMessage(MSG_LOAD_NATIVE);
    }



    /**
     * Destroying and nulling bannerView lets the next ShowBanner build and load a fresh banner.
     */
    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if(bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Builds only when no banner exists; an existing banner view is kept as it is.
     */
    private void RequestNewBanner(Activity activity) {
        if (bannerView == null) {
            DoInitBanner(activity);
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.admob;
    }

    /**
     * Open is not listed, so it falls to default and reports false, while CanPlay handles Open
     * separately.
     */
    @Override
    public boolean HasAdType(PushType adType) {
        switch (adType) {
            case AD:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
            case Native:
                return true;
            default:
                return false;
        }
    }

    /**
     * Non-ranked interstitial and video need a configured unit id, a held ad and the ready flag.
     * Banner needs only a configured bannerId, not a loaded banner. Native needs a cached ad, and
     * Open needs an ad loaded less than four hours ago.
     */
    @Override
    public boolean CanPlay(PushType adType) {
        switch (adType) {
            case AD:
                if(!isAdRank) {
                    if ("".equals(interstitialId)) return false;
                    if (mInterstitialAd == null) return false;
                    if(!isFullReady) return false;
                    return true;
                } else {
                    return OnlineRankBiz.getInstance().CanPlay(adType, "admob");
                }
            case Video:
                if(!isVideoRank) {
                    if ("".equals(videoId)) return false;
                    if (mVideo == null) return false;
                    if(!isVideoReady) return false;
                    return true;
                } else {
                    return OnlineRankBiz.getInstance().CanPlay(adType, "admob");
                }
            case Banner:
                if ("".equals(bannerId)) return false;
                return true;
            case Native:
                if(cacheNativeAd != null) {
                    return true;
                }
                return false;
            case Open:
                return isAdAvailable();
            default:
                return false;
        }
    }

    /**
     * Created lazily on the main looper, so every delayed reload and re-init runs on the UI
     * thread, whichever thread sent it. dispatchMessage is overridden to act on msg.what first and
     * then call super, which passes the message on as usual.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            // A reload is skipped when the controller no longer wants admob
                            // interstitials, and this path schedules no further reload after that.
                            if (OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.AD)){
                                RequestNewInterstitial();
                            }
                        }
                        break;
                        case MSG_LOAD_VIDEO: {
                            if (OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.Video)){
                                RequestNewVideo();
                            }

                        }
                        break;
                        // Native reloads go straight to InitNative, with no isRequestAd check.
                        case MSG_LOAD_NATIVE: {
                            InitNative();
                        }
                        break;
                        case MSG_LOAD_BANNER: {
                            if (OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.Banner)){
                                // msg.obj carries the activity that ShowBanner attached.
                                Activity tActivity = (Activity) msg.obj;
                                RequestNewBanner(tActivity);
                            }
                        }
                        break;
                        case MSG_REFRESH_AD:{
                            if (OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.AD)){
                                InitAd();
                            }
                            break;
                        }
                        // Both re-init messages run the full Init path, which requests no new load
                        // once the unit id is already set.
                        case MSG_INIT_VIDEO_AGAIN:{
                            InitVideo();
                        }
                        break;
                        case MSG_INIT_AD_AGAIN:{
                            InitAd();
                        }
                        break;
                        case MSG_LOAD_OPEN: {
                            if (OnlineAdController.getInstance().isRequestAd(GetChannel(), PushType.Open)){
                                RequestNewOpen();
                            }
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * The overrides below only forward to OnlineBaseChannel.
     */
    @Override
    public void OnStartInit(PushType pushType) {
        super.OnStartInit(pushType);
    }

    @Override
    public void onClicked(PushType pushType, String name, int positionType) {
        super.onClicked(pushType, name, positionType);
    }

    @Override
    public void OnInitlized(PushType pushType, boolean success) {
        super.OnInitlized(pushType, success);
    }

    @Override
    public void OnCompletion(PushType pushType) {
        super.OnCompletion(pushType);
    }

    @Override
    public void OnClose(PushType pushType, boolean hasShowAd) {
        super.OnClose(pushType, hasShowAd);
    }

    @Override
    public void OnStart(PushType pushType) {
        super.OnStart(pushType);
    }

    @Override
    public void OnVideoSkip(PushType pushType) {
        super.OnVideoSkip(pushType);
    }

    @Override
    public void hasShowAd(PushType pushType,String channel) {
        super.hasShowAd(pushType, channel);
    }

    @Override
    public void OnLoaded(PushType pushType, String channel, String adId) {
        super.OnLoaded(pushType, channel, adId);
    }

    @Override
    public void OnError(PushType pushType, String err) {
        super.OnError(pushType, err);
    }

    @Override
    public void OnLoadFailed(PushType pushType, String channel, int code) {
        super.OnLoadFailed(pushType, channel, code);
    }

    @Override
    public void OnVideoComplete(PushType pushType, String channel) {
        super.OnVideoComplete(pushType, channel);
    }
}
