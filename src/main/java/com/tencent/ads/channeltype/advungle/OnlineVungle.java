/*
 * Connects an ad channel to the Vungle SDK. It reads the app id and placement ids from
 * configuration, starts the SDK once, loads interstitial-style (AD) and rewarded video placements,
 * and plays them on request. InitAd and InitVideo both parse the configuration through
 * loadVunglePlacementId. The first of them starts Vungle.init; any later call posts a load message
 * to a main-looper handler. Load and play results arrive through two shared callback objects,
 * which map a placement id back to its ad type and report to the base channel hooks. After an ad
 * ends its placement is loaded again, and load errors schedule delayed retries.
 */
package com.tencent.ads.channeltype.advungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * vungle渠道 聚合sdk
 */
public class OnlineVungle extends OnlineBaseChannel {

    /**
     * Codes for messages posted to the handler built in GetHandler; dispatchMessage turns the
     * codes it handles into load requests.
     */
    private static final int MSG_LOAD_VIDEO = 1;
    private static final int MSG_LOAD_VIDEO_AD = 2;
    private static final int MSG_LOAD_AD = 3;
    private static final int MSG_LOAD_NATIVE = 4;
    private static final int MSG_LOAD_VIDEO_AD_ERROR = 5;
    private static final int MSG_INIT_VIDEO_AGAIN = 7;

    /**
     * Single shared instance, created on the first getInstance call; the constructor is private so
     * all state below lives in this one object.
     */
    private static OnlineVungle Instance;
    /**
     * App id read from the vungleId config key; when it is empty, initVungleAd returns without
     * calling the SDK.
     */
    private String vungleId = "";
    /**
     * Non-video placement ids in config order; null until loadVunglePlacementId runs, then a list
     * that may be empty.
     */
    private List<String> placementList = null;
    /**
     * Rewarded video placement ids; stays null when RewardedReferenceID is empty, so readers check
     * for null or would fail on iteration.
     */
    private String[] VideoPlacementList = null;
    private String nativePlacementId = "MREC_TEST-6877864";
    /**
     * Set to true just before Vungle.init is called, so a second Init call posts a load message
     * instead of starting init again; it stays true even if init reports an error.
     */
    private boolean isInitVungle = false;
    /**
     * Placement most recently passed to playAd; onAdEnd posts MSG_LOAD_VIDEO_AD, which reloads
     * this id.
     */
    private static String showId = "";
    /**
     * Ad type of the Init call that started the SDK; chooses the load message on init success and
     * the type reported on init error.
     */
    private PushType type = null;
    /**
     * Type of the last show request; the play callback uses it to report start, completion and
     * close as AD or Video.
     */
    private PushType curType;
    /**
     * One AdConfig shared by every playAd call; the request methods set it to muted before
     * loading.
     */
    private AdConfig globalAdConfig = new AdConfig();
    /**
     * Set only in the init onSuccess callback; RequestVungleAds and RequestVungleVideos re-post
     * themselves every 2 seconds until it is true.
     */
    private boolean isInitSuc = false;

    private OnlineVungle() {
    }

    public static OnlineVungle getInstance()
    {
        if (Instance == null)
        {
            Instance = new OnlineVungle();
        }
        return Instance;
    }

    @Override
    public void InitAd() {
        super.InitAd();
        try {
            // When the controller does not want AD requests from this channel, the init is
            // reported as failed and nothing is parsed or loaded.
            if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle,
                PushType.AD)) {
                OnInitlized(PushType.AD, false);
                return;
            }
            loadVunglePlacementId();
            // If another Init call already started the SDK, only a load is queued;
            // RequestVungleAds then waits for isInitSuc if init is still pending.
            if (isInitVungle) {
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
            } else {
                isInitVungle = true;
                type = PushType.AD;
                initVungleAd();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    private boolean isLoadVunglePlacementId = false;

    /**
     * Splits the comma-separated config values into the video and AD lists. For example,
     * RewardedReferenceID "A, B" splits into "A" and " B", trimmed to ["A","B"]. A value without a
     * comma is added untrimmed.
     */
    private void loadVunglePlacementId() {
        // Both InitAd and InitVideo call this, so the flag keeps the lists from being rebuilt or
        // duplicated on the second call.
        if (isLoadVunglePlacementId) {
            return;
        }
        isLoadVunglePlacementId = true;
        List<String> videoList = new ArrayList<>();

        placementList = new ArrayList<>();

        vungleId = OnlineDataCenter.GetStringFromConfig("vungleId", "");
        String reference = OnlineDataCenter.GetStringFromConfig("ReferenceID", "");
        String rewardedReference = OnlineDataCenter.GetStringFromConfig("RewardedReferenceID",
            "");
        try {
            // An empty config value leaves the video list empty.
            if (!"".equals(rewardedReference)) {
                if (rewardedReference.contains(",")) {
                    String[] ReferenceArray = rewardedReference.split(",");
                    for (String placement : ReferenceArray) {
                        videoList.add(placement.trim());
                    }
                } else {
                    videoList.add(rewardedReference);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            Logger.e("Vungle ReferenceID 配置错误");
        }
        try {
            if (!"".equals(reference)) {
                if (reference.contains(",")) {
                    String[] ReferenceArray = reference.split(",");
                    for (String placement : ReferenceArray) {
                        placementList.add(placement.trim());
                    }
                } else {
                    placementList.add(reference);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            Logger.e("Vungle ReferenceID 配置错误");
        }
        // The array is created only when at least one video id exists, so VideoPlacementList stays
        // null for an empty config.
        if (videoList.size() > 0) {
            VideoPlacementList = new String[videoList.size()];
            for (int i = 0; i < videoList.size(); i++) {
                VideoPlacementList[i] = videoList.get(i);
            }
        }
    }

    private void initVungleAd() {
        Logger.e("Vungle-vungleId : " + vungleId);
        // Without an app id the SDK is never started; the failure is reported with PushType.Video
        // whichever Init call led here.
        if ("".equals(vungleId)) {
            Logger.d("[InitVideo]Vungle没有配置cha.chg");
            OnInitlized(PushType.Video, false);
            return;
        }
        try {
            Vungle.init(vungleId, OnlineSDKAdApi.GetContext().getApplicationContext(),
                new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.i("vungle init onSuccess");
                        // Unblocks the polling in RequestVungleAds and RequestVungleVideos.
                        isInitSuc = true;
                        // Only the type recorded by the first Init call is loaded here; a later
                        // Init call for the other type already posted its own load message, which
                        // waits on isInitSuc.
                        if (type == PushType.AD) {
                            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                        } else {
                            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                        }
                        // Reports a load for PushType.AD with the app id as the identifier,
                        // whichever type started init.
                        OnLoaded(PushType.AD, "vungle", vungleId);
                    }

                    @Override
                    public void onError(VungleException exception) {
                        try {
                            Logger.i("vungle error:" + exception.getLocalizedMessage());
                            if (type == PushType.AD) {
                                OnError(PushType.AD, exception.getLocalizedMessage());
                                OnLoadFailed(PushType.AD, "vungle", exception.getExceptionCode());
                            } else {
                                OnError(PushType.Video, exception.getLocalizedMessage());
                                OnLoadFailed(PushType.Video, "vungle",
                                    exception.getExceptionCode());
                            }
                            // For exception code 9, initVungleAd runs again with the same app id
                            // and a new callback.
                            if (exception.getExceptionCode() == 9) {
                                initVungleAd();
                            }
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onAutoCacheAdAvailable(final String placementId) {
                        Logger.i("vungle CacheAd:" + placementId);
                        for (String id : placementList) {
                            if (placementId.equals(id)) {
                                OnLoaded(PushType.AD, "vungle", placementId);
                                return;
                            }
                        }
                        // A null video list is treated as empty here.
                        for (String id : VideoPlacementList == null ? new String[0] : VideoPlacementList) {
                            if (placementId.equals(id)) {
                                OnLoaded(PushType.Video, "vungle", placementId);
                                return;
                            }
                        }
                        if (placementId.equals(nativePlacementId)) {
                            OnLoaded(PushType.Native, "vungle", placementId);
                        }
                    }
                });

        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Mirrors InitAd for rewarded video, using PushType.Video and MSG_LOAD_VIDEO.
     */
    @Override
    public void InitVideo() {
        super.InitVideo();
        try {
            if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.vungle,
                PushType.Video)) {
                Logger.d("VungleVideo根据配置，无需初始化");
                OnInitlized(PushType.Video, false);
                return;
            }
            loadVunglePlacementId();
            if (isInitVungle) {
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            } else {
                isInitVungle = true;
                type = PushType.Video;
                initVungleAd();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.vungle;
    }

    /**
     * Plays the first AD placement, in config order, that the SDK reports as playable once
     * initialized; when none is ready, nothing is played and no callback is reported.
     */
    @Override
    public void ShowAd(Activity activity, int position) {
        super.ShowAd(activity, position);
        // Set before playAd so the play callbacks report this show as AD.
        curType = PushType.AD;
        if (placementList != null && placementList.size() > 0) {
            for (String id : placementList) {
                if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                    // Recorded so that onAdEnd reloads this exact placement.
                    showId = id;
                    Vungle.playAd(id, globalAdConfig, vunglePlayAdCallback);
                    return;
                }
            }
        }
    }

    @Override
    public void ShowVideo(Activity activity, int position) {
        super.ShowVideo(activity, position);
        curType = PushType.Video;
        try {
            // HideLoading runs whenever the SDK is initialized and the video list is non-empty,
            // even when no placement is ready and nothing is played.
            if (VideoPlacementList != null && VideoPlacementList.length > 0) {
                if (Vungle.isInitialized()) {
                    String placementId = getPlacementId();
                    if (!"".equals(placementId)) {
                        Logger.i("Vungle PLACEMENT_ID=" + placementId);
                        showId = placementId;
                        Vungle.playAd(placementId, globalAdConfig, vunglePlayAdCallback);
                    }
                    OnlineSDKAdApi.HideLoading(OnlineChannelType.vungle, PushType.Video);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Returns the first ready video placement in config order, or "" when none is ready; it
     * iterates VideoPlacementList without a null check, so callers check it first.
     */
    private String getPlacementId() {
        for (String id : VideoPlacementList) {
            if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                return id;
            }
        }
        return "";
    }

    /**
     * Only AD and Video are reported as supported; CanPlay also answers for Native.
     */
    @Override
    public boolean HasAdType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the same readiness test as the show methods: a placement must be playable and the SDK
     * initialized. Any exception or error gives false.
     */
    @Override
    public boolean CanPlay(PushType type) {
        try {
            switch (type) {
                case AD:
                    if (placementList != null && placementList.size() > 0) {
                        for (String id : placementList) {
                            Logger.i("vungle PLACEMENT_ID:" + id);
                            boolean canPlayAd = Vungle.canPlayAd(id);
                            boolean initialized = Vungle.isInitialized();
                            if (canPlayAd && initialized) {
                                return true;
                            }
                        }
                    }
                    return false;
                case Video:
                    if (VideoPlacementList == null || VideoPlacementList.length <= 0) {
                        return false;
                    } else {
                        for (String id : VideoPlacementList) {
                            if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                                return true;
                            }
                        }
                    }
                    return false;
                case Native:
                    return !"".equals(nativePlacementId) && Vungle.canPlayAd(nativePlacementId)
                        && Vungle.isInitialized();
                default:
                    return false;
            }
        } catch (Exception e) {

        } catch (Error e) {
        }
        return false;
    }

    /**
     * Shared load callback for every Vungle.loadAd call in this class, across AD, video and native
     * placements.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(final String placementId) {
            /**
             * Callback when an ad has been successfully loaded
             */
            Logger.i("onAdLoad vungle id = " + placementId);
            // Uses the same lookup order as onAutoCacheAdAvailable: AD list, then video list, then
            // native id.
            for (String id : placementList) {
                if (placementId.equals(id)) {
                    OnLoaded(PushType.AD, "vungle", placementId);
                    return;
                }
            }
            for (String id : VideoPlacementList) {
                if (placementId.equals(id)) {
                    OnLoaded(PushType.Video, "vungle", placementId);
                    return;
                }
            }
            if (placementId.equals(nativePlacementId)) {
                OnLoaded(PushType.Native, "vungle", placementId);
            }

        }

        // Resolves the failed id to a type, then reports the failure and schedules a reload.
        @Override
        public void onError(final String id, VungleException exception) {
            /**
             * Callback when an ad could not be loaded
             */
            try {
                Logger.i("vungle error:" + exception.getLocalizedMessage());
                // Later matches overwrite earlier ones, so native wins over video and video over
                // AD; an id in both lists resolves to Video, and an unknown id leaves type null.
                PushType type = null;
                for (String placementId : placementList) {
                    if (id.equals(placementId)) {
                        type = PushType.AD;
                        break;
                    }
                }
                if (VideoPlacementList != null) {
                    for (String placementId : VideoPlacementList) {
                        if (id.equals(placementId)) {
                            type = PushType.Video;
                            break;
                        }
                    }
                }

                if (id.equals(nativePlacementId)) {
                    type = PushType.Native;
                }

                OnError(type, exception.getLocalizedMessage());
                OnLoadFailed(type, "vungle", exception.getExceptionCode());
                // Code 9 restarts SDK init. Any other code retries after 60,000 ms while the Video
                // fail count is at most 3; with a count of 3 it retries, with 4 it does not. The
                // Video count is read even for AD placements.
                if (exception.getExceptionCode() == 9) {
                    initVungleAd();
                } else {
                    if( GetStatus(PushType.Video).loadFailTimes <= 3 ) {
                        // retry this placement after a minute
                        Message message = new Message();
                        message.what = MSG_LOAD_VIDEO_AD_ERROR;
                        message.obj = id;
                        GetHandler().sendMessageDelayed(message, 60 * 1000);
                    }
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
            } catch (Error e) {

            }
        }

    };
    /**
     * Shared play callback; it reports events under curType, which the last ShowAd or ShowVideo
     * call set.
     */
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {

        @Override
        public void onAdEnd(String placementId) {
        }

        @Override
        public void onAdStart(String placementId) {
            /**
             * Callback When an ad has been started
             */
            Logger.i("vungle changeIcon");
            // Any curType other than Video, including null, is reported as AD.
            if (curType == PushType.Video) {
                OnStart(PushType.Video);
                hasShowAd(PushType.Video, "vungle");
            } else {

                OnStart(PushType.AD);
                hasShowAd(PushType.AD, "vungle");
            }
        }

        @Override
        public void onError(final String id, VungleException exception) {
            /**
             * Callback when an error occurs during play
             */
            Logger.i("vungle error:" + exception.getLocalizedMessage());
            // A play error is always reported as Video, regardless of curType, and then follows
            // the same code 9 and retry rules as a load error.
            OnError(PushType.Video, exception.getLocalizedMessage());
            try {
                OnLoadFailed(PushType.Video, "vungle", exception.getExceptionCode());
                if (exception.getExceptionCode() == 9) {
                    initVungleAd();
                } else {
                    if( GetStatus(PushType.Video).loadFailTimes <= 3 ) {
                        Message message = new Message();
                        message.what = MSG_LOAD_VIDEO_AD_ERROR;
                        message.obj = id;
                        GetHandler().sendMessageDelayed(message, 60 * 1000);
                    }
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }

        }

        @Override
        public void creativeId(String creativeId) {

        }

        @Override
        public void onAdClick(String placementId) {

        }

        // A completed view reports complete and completion. An incomplete video reports a skip,
        // and an incomplete AD still reports completion. Both cases then close and queue a reload
        // of showId.
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView,
            boolean wasCallToActionClicked) {
            /**
             * Callback when an ad ends. If the ad was reported as complete, the
             * wasSuccessfulView will be true.
             */
            if (wasSuccessfulView) {
                if (curType == PushType.Video) {
                    OnVideoComplete(PushType.Video, "vungle");
                    OnCompletion(PushType.Video);
                } else {
                    OnVideoComplete(PushType.AD, "vungle");
                    OnCompletion(PushType.AD);
                }
            } else {
                if (curType == PushType.Video) {
                    OnVideoSkip(PushType.Video);
                } else {
                    OnCompletion(PushType.AD);
                }
            }
            OnClose(curType, wasSuccessfulView);
            // The handler reloads showId only if the controller still wants Video requests, even
            // when the ad just shown was AD.
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
        }

        @Override
        public void onAdLeftApplication(String placementId) {

        }

        @Override
        public void onAdRewarded(String placementId) {

        }

        @Override
        public void onAdViewed(String placementId) {

        }

    };
    private Handler mHandler = null;

    /**
     * Creates the main-looper handler on first use, so all load requests are issued on the main
     * thread. Each handled case rechecks the controller before loading. MSG_LOAD_VIDEO_AD and
     * MSG_LOAD_VIDEO_AD_ERROR check the Video permission whatever the placement's type.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO_AD:
                            if (OnlineAdController.getInstance()
                                .isRequestAd(OnlineChannelType.vungle, PushType.Video)) {
                                RequestNextVideo(showId);
                            }
                            break;
                        case MSG_LOAD_VIDEO:
                            if (OnlineAdController.getInstance()
                                .isRequestAd(OnlineChannelType.vungle, PushType.Video)) {
                                RequestVungleVideos();
                            }
                            break;
                        case MSG_LOAD_AD:
                            if (OnlineAdController.getInstance()
                                .isRequestAd(OnlineChannelType.vungle, PushType.AD)) {
                                RequestVungleAds();
                            }
                            break;
                        case MSG_LOAD_NATIVE:
                            if (OnlineAdController.getInstance()
                                .isRequestAd(OnlineChannelType.vungle, PushType.Native)) {
                                RequestNextVideo(nativePlacementId);
                            }
                            break;
                        case MSG_LOAD_VIDEO_AD_ERROR:
                            if (OnlineAdController.getInstance()
                                .isRequestAd(OnlineChannelType.vungle, PushType.Video)) {
                                String placementId = (String) msg.obj;
                                RequestNextVideo(placementId);
                            }
                            break;
                    }
                    // Keeps the default Handler dispatch after the custom cases run.
                    super.dispatchMessage(msg);
                }

            };
        }
        return mHandler;
    }

    /**
     * Loads every AD placement once init has succeeded; until then it re-posts MSG_LOAD_AD every
     * 2000 ms. Exceptions and errors are dropped.
     */
    private void RequestVungleAds() {
        try {
            if (isInitSuc) {
                if (globalAdConfig != null) {
                    // Muting changes the shared config, so it also applies to later playAd calls.
                    globalAdConfig.setMuted(true);
                }
                for (String id : placementList) {
                    Vungle.loadAd(id, vungleLoadAdCallback);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 2000);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Same as RequestVungleAds but for the video list, re-posting MSG_LOAD_VIDEO while init is
     * pending.
     */
    private void RequestVungleVideos() {
        try {
            if (isInitSuc) {
                if (globalAdConfig != null) {
                    globalAdConfig.setMuted(true);
                }
                for (String id : VideoPlacementList) {
                    Vungle.loadAd(id, vungleLoadAdCallback);
                }

            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 2000);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Loads a single placement; an empty id, such as showId before any show, is skipped.
     * Exceptions and errors are dropped.
     */
    private void RequestNextVideo(String placementId) {
        try {
            if (!"".equals(placementId)) {
                    Vungle.loadAd(placementId, vungleLoadAdCallback);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }
}
