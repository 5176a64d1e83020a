/*
 * Serves interstitial (AD), rewarded Video, Native and Banner ads from the Facebook Audience
 * Network as one channel of the ad SDK. For AD, Video and Native, a BidTokenTask token feeds a
 * Bidding Kit FacebookBidder. A bid loads the ad with its payload, and a bid failure loads the
 * configured placement with no bid. Listener callbacks report to the OnlineBaseChannel hooks and
 * schedule reloads through a main-looper Handler, whose load messages are gated by
 * OnlineAdController.isRequestAd. If a price-rank list exists for "facebook", AD and Video are
 * delegated to OnlineRankBiz. The Init methods set the placement ids that CanPlay and the Show
 * methods rely on.
 */
package com.tencent.ads.channeltype.adfacebook;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adfacebook.base.BidTokenCallback;
import com.tencent.ads.channeltype.adfacebook.base.BidTokenTask;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.toolbiz.OnlineAdPriceRankBiz;
import com.tencent.ads.toolbiz.OnlineRankBiz;
import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.ads.util.Tools;
import com.tencent.pay.util.LtGetAssetUtil;
import com.tencent.sdk.AdApi;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds the ad objects, tokens, ids and flags. The listeners, the handler and
 * the Show methods all read and write these same fields.
 */
public class OnlineFacebookBiddingKitManager extends OnlineBaseChannel {
    /**
     * Debounce flag: ShowVideo sets it and a background thread clears it 2 s later.
     */
    private boolean isShowVideo = false;
    /**
     * Message codes dispatched by the switch in GetHandler. The four load codes pass through
     * isRequestAd first; the two INIT_AGAIN codes rerun InitVideo or InitAd directly.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_LOAD_NATIVE = 3;
    private static final int MSG_LOAD_VIDEO_SUC = 4;
    private static final int MSG_LOAD_VIDEO_FAI = 6;
    private static final int MSG_INIT_VIDEO_AGAIN = 7;
    private static final int MSG_INIT_AD_AGAIN = 8;
    private static OnlineFacebookBiddingKitManager _instance = null;
    /**
     * Each ad object below is replaced on every bid result or bid failure. It stays null until one
     * of those callbacks runs.
     */
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * Each format keeps its own token. The matching getXBid method returns early, with no request,
     * while its token is null.
     */
    private String mFacebookFullBidToken;
    private String mFacebookVideoBidToken;
    private String mFacebookNativeBidToken;
    /**
     * Banner load config, built once in DoInitBanner together with bannerView and reused by every
     * RequestBanner call.
     */
    AdView.AdViewLoadConfig config;

    /**
     * Lazily creates the single instance on first call. Its constructor runs once, so SDK
     * initialisation is skipped for good if OnlineSDKAdApi.GetContext() is null at that moment.
     */
    public static OnlineFacebookBiddingKitManager getInstance() {
        if (_instance == null)
            _instance = new OnlineFacebookBiddingKitManager();
        return _instance;
    }

    /**
     * Root view of the most recently inflated native layout; inflateAd replaces it on each call.
     */
    private LinearLayout adView;

    /**
     * Initialises both SDKs, then sets hasFB and isGp from installed and installer packages.
     */
    private OnlineFacebookBiddingKitManager() {
        if (OnlineSDKAdApi.GetContext() != null) {
            // The cast requires GetContext() to return the Application object; any other Context
            // type would throw ClassCastException here.
            AudienceNetworkAds.initialize((Application) OnlineSDKAdApi.GetContext());
            BiddingKit.init(OnlineSDKAdApi.GetContext());
            AdSettings.setDebugBuild(true);
            BiddingKit.setDebugBuild(true);
        }

        // Any one of the three packages is enough to set hasFB. HasAdType uses hasFB to gate Video
        // and AD.
        if (Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.katana")
                || Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.instagram.android")
                || Tools.isInstall(OnlineSDKAdApi.GetContext(), "com.facebook.orca")) {
            hasFB = true;
        }

        // When check_install is 1, isGp depends on whether the installer package is the Play
        // Store. Otherwise it is forced true. A null installer name gives false.
        if (AdApi.check_install == 1) {
            String name = "";
            try {
                name = OnlineSDKAdApi.GetContext().getPackageManager().getInstallerPackageName(OnlineSDKAdApi.GetContext().getPackageName());
                if (name != null && name.equals("com.android.vending")) {
                    Logger.d("google play");
                    isGp = true;
                } else {
                    Logger.d("not google play");
                    isGp = false;
                }
            } catch (Exception e) {
                // If the lookup throws, isGp keeps its initial false.
                e.printStackTrace();
            }
        } else {
            isGp = true;
        }
        // With logging enabled, isGp is true regardless of the checks above.
        if (Logger.openLog) {
            isGp = true;
        }
    }

    /**
     * These field initializers run before the constructor body even though they appear below it,
     * so the constructor's assignments are kept.
     */
    public boolean hasFB = false;
    public boolean isGp = false;

    /**
     * Interstitial placement read from "fbPlacementId". While it is empty, CanPlay(AD) returns
     * false.
     */
    String placementId = "";

    /**
     * Debounce flag for ShowAd, cleared 2 s after it is set.
     */
    private boolean isShowAd = false;

    /**
     * These become true when a rank list exists and are not set back to false anywhere in this
     * class. Once set, their format stays delegated to OnlineRankBiz.
     */
    public boolean isAdRank = false;
    public boolean isVideoRank = false;

    /**
     * InitVideo and InitAd both read this from the same "FacebookAppId" key, so whichever runs
     * last sets it.
     */
    private String fbAppId = "";
    /**
     * A non-empty fbVideoId also serves as InitVideo's "already initialised" guard.
     */
    private String fbVideoId = "";

    @Override
    public void InitVideo() {
        super.InitVideo();
        try {
            // After a successful config read, repeated calls (including MSG_INIT_VIDEO_AGAIN)
            // return here. In rank mode fbVideoId stays empty, so each call re-checks the rank
            // list and delegates again.
            if (!"".equals(fbVideoId)) {
                return;
            }

            // Any non-null list switches to rank mode, even one with no entries.
            if (OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.Video, "facebook") != null) {
                isVideoRank = true;
            }

            if (isVideoRank) {
                OnlineRankBiz.getInstance().InitVideo("facebook");
            } else {
                fbAppId = OnlineDataCenter.GetStringFromConfig("FacebookAppId", "");
                fbVideoId = OnlineDataCenter.GetStringFromConfig("fbVideoId", "");
                // With no video placement configured, init is reported as failed and nothing is
                // loaded.
                if ("".equals(fbVideoId)) {
                    Logger.d("[InitVideo]Facebook 视频没有配置cha.chg");
                    OnInitlized(PushType.Video, false);
                    return;
                }

                requestNewVideo();
            }
        } catch (Exception e) {
            // Exceptions are logged; the Error catch below discards Errors silently.
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Clears the old ad reference and reports init start. It then asks BidTokenTask for a token,
     * whose callback stores it and starts the bid.
     */
    private void requestNewVideo() {
        if (rewardedVideoAd != null)
            rewardedVideoAd = null;
        OnStartInit(PushType.Video);
        new BidTokenTask(OnlineSDKAdApi.GetContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String platformUniqueId, String bidToken) {
                mFacebookVideoBidToken = bidToken;
                getVideoBid();
            }
        }, false, true);
    }

    /**
     * Requests a rewarded-video bid for fbAppId and fbVideoId, then loads an ad from the result or
     * from the configured placement.
     */
    public void getVideoBid() {
        if (mFacebookVideoBidToken == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return;
        }
        FacebookBidder.Builder builder = new FacebookBidder.Builder(fbAppId, fbVideoId, FacebookAdBidFormat.REWARDED_VIDEO, mFacebookVideoBidToken);
        builder.buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {

            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                // A null bid creates no ad and fires no listener, so CanPlay(Video) stays false
                // until another request is made.
                if (bidWithNotification != null) {
                    // notify the bid and use this bid to create an ad
                    bidWithNotification.notifyWin();
                    // The ad is created for the placement named in the bid, but onAdLoaded reports
                    // fbVideoId.
                    rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), bidWithNotification.getPlacementId());
                    RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                            .withBid(bidWithNotification.getPayload())
                            .withAdListener(videoAdListener)
                            .build();
                    rewardedVideoAd.loadAd(loadAdConfig);
                }
            }

            @Override
            public void handleBidResponseFailure(String error) {
                // On bid failure, the configured placement is loaded with no bid payload, still
                // through videoAdListener.
                rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), fbVideoId);
                RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(videoAdListener)
                        .build();
                rewardedVideoAd.loadAd(loadAdConfig);
            }
        });
    }

    /**
     * Set by onRewardedVideoCompleted and read, then reset, in onRewardedVideoClosed. This decides
     * whether a close counts as complete or skip.
     */
    private boolean isVideoSuccess = false;

    /**
     * One listener serves both bid and fallback loads, so its callbacks cannot tell which path
     * produced the ad.
     */
    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            try {
                Logger.d("onError:" + error.getErrorMessage());
                // Reports the failure. A retry then comes 30 s later through MSG_LOAD_VIDEO_FAI,
                // which runs RequestVideo(false), unless IsErrorMax says the error cap is reached.
                OnLoadFailed(PushType.Video, "facebook", error.getErrorCode());
                videoPosition = -1;
                if (!IsErrorMax(PushType.Video)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 30 * 1000);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("onAdLoaded:" + ad.getPlacementId());
            OnLoaded(PushType.Video, "facebook", fbVideoId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            // Clicks are reported only while a ShowVideo call has recorded a position; -1 means no
            // active show.
            if (videoPosition != -1) {
                onClicked(PushType.Video, "facebook", videoPosition);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression is treated as the start of the show: OnStart and hasShowAd fire here.
            Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
            OnStart(PushType.Video);
            hasShowAd(PushType.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            isVideoSuccess = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            // Closing after onRewardedVideoCompleted reports complete and completion; closing
            // earlier reports a skip. OnClose receives the same flag in both cases.
            if (isVideoSuccess) {
                OnVideoComplete(PushType.Video, "facebook");
                OnCompletion(PushType.Video);
            } else {
                OnVideoSkip(PushType.Video);
            }
            OnClose(PushType.Video, isVideoSuccess);
            videoPosition = -1;
            isVideoSuccess = false;
            // This reload goes through MSG_LOAD_VIDEO_SUC, which fetches a fresh bid at once, as
            // a bid serves one load.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_SUC, 3 * 1000);
        }
    };

    /**
     * False from onInterstitialDisplayed to onInterstitialDismissed. While false, ShowAd does
     * nothing and CanPlay(AD) returns false.
     */
    private boolean isCanShowAd = true;
    /**
     * Position passed to the last ShowAd; -1 when no interstitial is showing.
     */
    private int adPosition = -1;

    /**
     * Shared by the bid and no-bid interstitial loads from getFullBid.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Blocks a second show while this interstitial is on screen.
            isCanShowAd = false;
            Logger.i("FaceBookAd  = "+"onInterstitialDisplayed :" + ad.getPlacementId());
            OnStart(PushType.AD);
            hasShowAd(PushType.AD, "facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
            adPosition = -1;
            isCanShowAd = true;
            OnCompletion(PushType.AD);
            OnClose(PushType.AD, true);
            // Reloads 3 s after dismissal through MSG_LOAD_AD. RequestAd fetches a new bid only
            // when the channel manager's AD list is empty.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 3 * 1000);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            try {
                Logger.d("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                OnLoadFailed(PushType.AD, "facebook", error.getErrorCode());
                adPosition = -1;
                // Retry in 30 s unless IsErrorMax reports the error cap for AD.
                if (!IsErrorMax(PushType.AD)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30 * 1000);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoaded(final Ad ad) {
            Logger.i("FaceBookAd  = "+"onAdLoaded :" + ad.getPlacementId());
            // Reports the configured placementId even when the ad was loaded for the bid's
            // placement.
            OnLoaded(PushType.AD, "facebook", placementId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            if (adPosition != -1) {
                onClicked(PushType.AD, "facebook", adPosition);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are only logged here; the start of the show is reported in
            // onInterstitialDisplayed.
            Logger.d("onLoggingImpression:" + ad.getPlacementId());
        }
    };

    @Override
    public void InitAd() {
        // Unlike InitVideo, there is no guard on an existing id, so each call rereads the config
        // and starts a new token and bid request.
        super.InitAd();

        try {
            // Any non-null rank list hands AD loading to OnlineRankBiz.
            if (OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.AD, "facebook") != null) {
                isAdRank = true;
            }

            if (isAdRank) {
                OnlineRankBiz.getInstance().InitAd("facebook");
            } else {
                fbAppId = OnlineDataCenter.GetStringFromConfig("FacebookAppId", "");
                placementId = OnlineDataCenter.GetStringFromConfig("fbPlacementId", "");

                // With no interstitial placement configured, init is reported as failed and no
                // request is made.
                if ("".equals(placementId)) {
                    Logger.d("[InitVideo]Facebook 插屏没有配置cha.chg");
                    OnInitlized(PushType.AD, false);
                    return;
                }

                requestNewAd();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }

    }

    /**
     * Mirrors requestNewVideo for the interstitial: drop the old reference, report init start,
     * then fetch a token and bid.
     */
    private void requestNewAd() {
        if (interstitialAd != null)
            interstitialAd = null;
        OnStartInit(PushType.AD);
        new BidTokenTask(OnlineSDKAdApi.GetContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String platformUniqueId, String bidToken) {
                mFacebookFullBidToken = bidToken;
                getFullBid();
            }
        }, false, true);
    }

    /**
     * Requests an INTERSTITIAL bid for fbAppId and placementId; a null token ends the request
     * without any callback.
     */
    public void getFullBid() {
        if (mFacebookFullBidToken == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return;
        }
        FacebookBidder.Builder builder = new FacebookBidder.Builder(fbAppId, placementId, FacebookAdBidFormat.INTERSTITIAL, mFacebookFullBidToken);
        builder.buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {

            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                // A null bid leaves interstitialAd null, so CanPlay(AD) stays false until another
                // request is made.
                if (bidWithNotification != null) {
                    Logger.d("facebook handleBidResponse " + bidWithNotification.getPayload());
                    // notify the bid and use this bid to create an ad
                    bidWithNotification.notifyWin();
                    Logger.i("FaceBookAd  = "+ bidWithNotification.getPlacementId() + " " + placementId);
                    Logger.i("FaceBookAd  = "+ bidWithNotification.getPayload());

                    // The ad is created for the bid's placement id, which is logged beside the
                    // configured one above.
                    interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), bidWithNotification.getPlacementId());
                    InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                            .withBid(bidWithNotification.getPayload())
                            .withAdListener(interstitialAdListener)
                            .build();
                    interstitialAd.loadAd(loadAdConfig);
                }
            }

            @Override
            public void handleBidResponseFailure(String error) {
                Logger.d("facebook handleBidResponseFailure " + error);
                // On bid failure, the configured placementId is loaded with no bid payload.
                interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), placementId);
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build();

                interstitialAd.loadAd(loadAdConfig);

            }
        });
    }

    /**
     * Checked by CanPlay(Native); onAdLoaded sets it to true.
     */
    private boolean isCanShowNative = true;
    /**
     * Native placement from "fbNativeId". A non-empty value makes InitNative return early on later
     * calls.
     */
    private String nativeId = "";
    /**
     * Set by ShowNative and cleared on load errors; clicks are reported only while it is not -1.
     */
    private int nativePosition = -1;

    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            Logger.i("FaceBookAd  = "+"onMediaDownloaded :" + ad.getPlacementId());
        }

        @Override
        public void onError(Ad ad, AdError error) {
            try {
                Logger.d("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                // Same retry pattern as the other formats. MSG_LOAD_NATIVE goes to RequestNative,
                // which always fetches a new token and bid.
                nativePosition = -1;
                OnLoadFailed(PushType.Native, "facebook", error.getErrorCode());
                if (!IsErrorMax(PushType.Native)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_NATIVE, 30 * 1000);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Makes the freshly loaded ad eligible in CanPlay(Native); the ad must also still be
            // loaded and not invalidated.
            isCanShowNative = true;
            OnLoaded(PushType.Native, "facebook", nativeId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (nativePosition != -1) {
                onClicked(PushType.Native, "facebook", nativePosition);
            }
        }

        // Left empty because inflateAd reports OnStart and hasShowAd when the view is built.
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    @Override
    public void InitNative() {
        // There is no rank-list check for Native, so it always loads through this class.
        super.InitNative();

        if (!"".equals(nativeId)) {
            return;
        }

        nativeId = OnlineDataCenter.GetStringFromConfig("fbNativeId", "");
        Logger.d("Facebook 原生开始初始化 :" + nativeId);
        // With no native placement configured, init is reported as failed and nothing is
        // requested.
        if ("".equals(nativeId)) {
            Logger.d("[InitBanner]Facebook 插屏没有配置cha.chg");
            OnInitlized(PushType.Native, false);
            return;
        }

        requestNewNative();
    }

    /**
     * Clearing nativeAd makes CanPlay(Native) false until the new ad loads.
     */
    private void requestNewNative() {
        nativeAd = null;
        OnStartInit(PushType.Native);
        new BidTokenTask(OnlineSDKAdApi.GetContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String platformUniqueId, String bidToken) {
                mFacebookNativeBidToken = bidToken;
                getNativeBid();
            }
        }, false, true);
    }

    /**
     * Requests a NATIVE bid for fbAppId and nativeId, then loads the ad from the bid or from the
     * configured placement.
     */
    public void getNativeBid() {
        if (mFacebookNativeBidToken == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return;
        }
        FacebookBidder.Builder builder = new FacebookBidder.Builder(fbAppId, nativeId, FacebookAdBidFormat.NATIVE, mFacebookNativeBidToken);
        builder.buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {

            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                if (bidWithNotification != null) {
                    Logger.d("facebook handleBidResponse " + bidWithNotification.getPayload());
                    // notify the bid and use this bid to create an ad
                    bidWithNotification.notifyWin();
                    // The bid's placement id is used here, while onAdLoaded reports nativeId.
                    nativeAd = new NativeAd(OnlineSDKAdApi.GetContext(), bidWithNotification.getPlacementId());
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                            .withBid(bidWithNotification.getPayload())
                            .withAdListener(nativeAdListener)
                            .build());
                }
            }

            @Override
            public void handleBidResponseFailure(String error) {
                Logger.d("facebook handleBidResponseFailure " + error);
                // On bid failure, the configured nativeId is loaded with no payload.
                nativeAd = new NativeAd(OnlineSDKAdApi.GetContext(), nativeId);

                nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

            }
        });
    }

    /**
     * Created lazily in DoInitBanner and destroyed by OnDestroyBanner. Between the two, one AdView
     * is reused for every banner load.
     */
    private AdView bannerView;
    private String bannerId = "";

    /**
     * Reads and stores the banner id but loads nothing. Loading starts only from ShowBanner,
     * through DoInitBanner and MSG_LOAD_BANNER.
     */
    @Override
    public void InitBanner() {
        super.InitBanner();

        if (!"".equals(bannerId)) {
            return;
        }

        bannerId = OnlineDataCenter.GetStringFromConfig("facebookBanner", "");
        Logger.d("Facebook 横幅开始初始化 :" + bannerId);
        if ("".equals(bannerId)) {
            Logger.d("[InitBanner]Facebook 插屏没有配置cha.chg");
            OnInitlized(PushType.Banner, false);
            return;
        }
    }

    /**
     * Builds bannerView and its load config once. Later calls do nothing until OnDestroyBanner
     * clears bannerView.
     */
    private void DoInitBanner() {
        try {
            if (bannerView == null) {
                bannerView = new AdView(OnlineSDKAdApi.GetContext(), bannerId, AdSize.BANNER_HEIGHT_50);
                config = bannerView.buildLoadAdConfig().withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        try {
                            Logger.d(GetChannel().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                            OnLoadFailed(PushType.Banner, "facebook", error.getErrorCode());

                            // After a banner error, when isBannerTryAgain is set, AdApi.showAd is
                            // called once at the current banner position with the base class's
                            // activity. The flag is then cleared so the retry does not repeat.
                            if (OnlineSDKAdApi.isBannerTryAgain) {
                                AdApi.showAd(activity, AdApi.curBannerPosition);
                                OnlineSDKAdApi.isBannerTryAgain = false;
                            }
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Logger.d(GetChannel().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
                        // A loaded banner is reported as loaded, shown and completed all at once,
                        // since it is placed on screen right away.
                        OnLoaded(PushType.Banner, "facebook", bannerId);
                        hasShowAd(PushType.Banner, "facebook");
                        OnCompletion(PushType.Banner);
                        // The view is attached only if it has no parent, so reloading the same
                        // AdView does not add it twice.
                        if (bannerView.getParent() == null) {
                            // The height is 50 dp in pixels; for example, density 2.0 gives 100
                            // px. Gravity comes from the position that ShowBanner stored in
                            // AdApi.curBannerPosition.
                            GetBannerContainer().addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    (int) (50 * bannerView.getResources().getDisplayMetrics().density), getBannerGravity(AdApi.curBannerPosition)));
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Logger.d(GetChannel().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
                    }
                }).build();
            }
        } catch (Exception e) {
            // Exceptions are logged and Errors discarded; a failure here leaves bannerView or
            // config unset for RequestBanner.
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    @Override
    public void ShowAd(Activity activity, int adPosition) {
        super.ShowAd(activity, adPosition);

        if (isShowAd) {
            return;
        }
        isShowAd = true;
        // A background thread sleeps 2 s and then clears isShowAd, which ends the debounce window.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    isShowAd = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();

        // In non-rank mode nothing is shown unless the last interstitial was dismissed and the
        // current one has loaded. Unlike ShowVideo, no loading indicator is hidden when nothing is
        // shown.
        if (!isAdRank) {
            try {
                Logger.i(""+isCanShowAd);
                if (isCanShowAd && interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // The position is stored before show() so that click callbacks can report it.
                    this.adPosition = adPosition;
                    interstitialAd.show();
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        } else {
            // In rank mode the show request goes to OnlineRankBiz.
            OnlineRankBiz.getInstance().ShowAd(activity, adPosition);
        }
    }

    /**
     * Position passed to the last ShowVideo; -1 when no rewarded video is active.
     */
    private int videoPosition = -1;

    @Override
    public void ShowVideo(Activity activity, int videoPosition) {
        super.ShowVideo(activity, videoPosition);
        if (isShowVideo) {
            OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, PushType.Video);
            return;
        }
        isShowVideo = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    isShowVideo = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();

        if (!isVideoRank) {
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                try {
                    // The position is recorded before show() so click callbacks can report it.
                    this.videoPosition = videoPosition;
                    rewardedVideoAd.show();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            } else {
                OnlineSDKAdApi.HideLoading(OnlineChannelType.facebook, PushType.Video);
            }
        } else {
            // In rank mode the show request goes to OnlineRankBiz.
            OnlineRankBiz.getInstance().ShowVideo(activity, videoPosition);
        }
    }

    @Override
    public void ShowBanner(Activity activity, int bannerPosition) {
        super.ShowBanner(activity, bannerPosition);
        AdApi.curBannerPosition = bannerPosition;
        DoInitBanner();
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void ShowNative(Activity activity, int nativePosition) {
        super.ShowNative(activity, nativePosition);

        inflateAd(activity, AdApi.frameLayout);

        OnlineAdController.getInstance().isNativeWaitShow = false;
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_NATIVE, 10);

        this.nativePosition = nativePosition;
    }

    @Override
    public void HideNative() {
        super.HideNative();
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    // Create native UI using the ad metadata.
    private void inflateAd(final Activity activity, FrameLayout container) {
        if (container == null) {
            return;
        }
        if (nativeAd == null) {
            return;
        }

        // Unregister last ad
        nativeAd.unregisterView();


        // AdOptionsView needs this NativeAdLayout, so the inflated view is wrapped in it rather
        // than added to the container directly.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(activity);
        nativeAdLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The view is inflated with attachToRoot false and then added explicitly on the next line.
        adView = (LinearLayout) LayoutInflater.from(activity).inflate(LtGetAssetUtil.getMyResourceId(activity, "native_ad_layout", "layout"), nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "ad_choices_container", "id"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_icon", "id"));
        TextView nativeAdTitle = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_title", "id"));
        MediaView nativeAdMedia = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_media", "id"));
        TextView nativeAdSocialContext = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_social_context", "id"));
        TextView nativeAdBody = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_body", "id"));
        TextView sponsoredLabel = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_sponsored_label", "id"));
        Button nativeAdCallToAction = adView.findViewById(LtGetAssetUtil.getMyResourceId(activity, "native_ad_call_to_action", "id"));

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // AdApi.showMedia decides whether the media view is shown; GONE also removes the space it
        // takes.
        if (AdApi.showMedia) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        } else {
            nativeAdMedia.setVisibility(View.GONE);
        }
        container.addView(nativeAdLayout);
        // Registration follows addView, so the SDK binds to views that are already attached.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        container.setVisibility(View.VISIBLE);
        // Start and shown are reported as soon as the view is built, not from the listener's
        // impression callback.
        OnStart(PushType.Native);
        hasShowAd(PushType.Native, "facebook");
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Fetches a new token and bid when the channel manager's AD list is empty, otherwise checks
     * again in 10 s. If the lookup throws, for example because the map has no AD entry, the
     * existing interstitial is reloaded through loadAd() instead.
     */
    private void RequestAd() {
        try {
            if (OnlineChannelManager.maps.get(PushType.AD).size() == 0) {
                requestNewAd();
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10 * 1000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (interstitialAd != null)
                interstitialAd.loadAd();
        } catch (Error e) {

        }
    }

    /**
     * isSuccess true fetches a new token and bid at once. False behaves like RequestAd: a new
     * token and bid if no other Video entries are queued, otherwise another check in 10 s.
     */
    private void RequestVideo(boolean isSuccess) {
        try {
            if (!isSuccess) {
                if (OnlineChannelManager.maps.get(PushType.Video).size() == 0) {
                    requestNewVideo();
                } else {
                    //10秒后再请求广告
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 10 * 1000);
                }
            } else {
                // With isSuccess, no request is made while rewardedVideoAd is null, for example
                // after a null bid. The catch below reloads the existing object directly.
                if (rewardedVideoAd != null)
                    requestNewVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardedVideoAd != null)
                rewardedVideoAd.loadAd();
        } catch (Error e) {

        }
    }

    /**
     * Reuses the config built by DoInitBanner. If OnDestroyBanner cleared bannerView before the 10
     * ms message ran, the resulting NullPointerException is caught and logged.
     */
    private void RequestBanner() {
        try {
            bannerView.loadAd(config);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    /**
     * Each call starts a fresh token and bid request, with no check of the channel list as
     * RequestAd and RequestVideo do.
     */
    private void RequestNative() {
        try {
            requestNewNative();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    /**
     * Created on first use by GetHandler.
     */
    private Handler mHandler = null;

    /**
     * The handler is bound to the main looper, so every delayed reload runs on the UI thread. Load
     * messages proceed only if OnlineAdController.isRequestAd allows this channel and format; the
     * two INIT messages are not gated.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what) {
                        case MSG_LOAD_VIDEO_SUC:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video))
                                RequestVideo(true);
                            break;
                        case MSG_LOAD_NATIVE:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Native))
                                RequestNative();
                            break;
                        case MSG_LOAD_AD:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.AD))
                                RequestAd();
                            break;
                        case MSG_LOAD_VIDEO_FAI:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video))
                                RequestVideo(false);
                            break;
                        case MSG_INIT_VIDEO_AGAIN:
                            InitVideo();
                            break;
                        case MSG_INIT_AD_AGAIN:
                            InitAd();
                            break;
                        case MSG_LOAD_BANNER:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Banner))
                                RequestBanner();
                            break;
                        default:

                            break;
                    }
                    // Calling super after the switch still lets posted Runnables and handleMessage
                    // run as usual.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }


    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.facebook;
    }

    @Override
    public boolean HasAdType(PushType type) {
        switch (type) {
            case Video:
            case AD:
                if (!hasFB) {
                    return false;
                }
                return true;
            case Banner:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean CanPlay(PushType type) {
        switch (type) {
            case Native:
                if (!isCanShowNative || "".equals(nativeId)
                        || IsErrorMax(type)) {
                    return false;
                }
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    return !nativeAd.isAdInvalidated();
                } else {
                    return false;
                }
            case AD:
                if (!isCanShowAd ||
                        "".equals(placementId)
                        || IsErrorMax(type)) {
                    return false;
                }
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // An invalidated interstitial triggers an immediate reload through
                    // MSG_LOAD_AD, and false is returned for this call.
                    if (interstitialAd.isAdInvalidated()) {
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            case Video:

                // Video checks no invalidation or debounce state; a configured id, the error cap
                // and a loaded ad decide the result.
                if ("".equals(fbVideoId)
                        || IsErrorMax(type)) {
                    return false;
                }
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    return true;
                } else {
                    return false;
                }
            case Banner:
                // Banner availability depends on the configured id alone, since loading happens at
                // show time.
                return !"".equals(bannerId);
            default:
                return false;
        }
    }

    /**
     * From here to the end, each override forwards unchanged to OnlineBaseChannel, so these hooks
     * behave as the base class defines.
     */
    @Override
    public void OnStartInit(PushType type) {
        super.OnStartInit(type);
    }

    @Override
    public void onClicked(PushType type, String channel, int adposition) {
        super.onClicked(type, channel, adposition);

    }

    @Override
    public void OnInitlized(PushType pushType, boolean isInit) {
        super.OnInitlized(pushType, isInit);
    }

    @Override
    public void OnCompletion(PushType type) {
        super.OnCompletion(type);
    }

    @Override
    public void OnClose(PushType type, boolean isVideoSuccess) {
        super.OnClose(type, isVideoSuccess);
    }

    @Override
    public void OnStart(PushType type) {
        super.OnStart(type);
    }

    @Override
    public void OnVideoSkip(PushType type) {
        super.OnVideoSkip(type);
    }

    @Override
    public void hasShowAd(PushType type, String channel) {
        super.hasShowAd(type, channel);
    }

    @Override
    public void OnLoaded(PushType type, String channel, String adId) {
        super.OnLoaded(type, channel, adId);
    }

    @Override
    public void OnError(PushType type, String err) {
        super.OnError(type, err);
    }

    @Override
    public void OnLoadFailed(PushType type, String channel, int code) {
        super.OnLoadFailed(type, channel, code);
    }

    @Override
    public void OnVideoComplete(PushType type, String channel) {
        super.OnVideoComplete(type, channel);
    }
}
