/*
 * Wraps the Pangle ad SDK as the bu channel of the ad framework: the AD type loads a full-screen
 * video ad and the Video type loads a rewarded video. InitAd and InitVideo check the config and
 * start the SDK through initPangle, whose success callback creates mTTAdNative and calls RequestAd
 * and RequestVideo. Load callbacks store the ad object and set a ready flag, which CanPlay reports
 * and ShowAd or ShowVideo check before showing on the UI thread. After a load error or a close, a
 * message to the main-looper handler clears the old ad and requests a new one.
 */
package com.tencent.ads.channeltype.adpangle;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;

public class OnlineAdPangleManager extends OnlineBaseChannel {

    /**
     * Message codes for GetHandler's switch; only MSG_LOAD_AD, MSG_LOAD_VIDEO,
     * MSG_INIT_VIDEO_AGAIN and MSG_INIT_AD_AGAIN have cases there, and any other code falls to
     * default and does nothing.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_LOAD_VIDEO = 4;

    private static final int MSG_LOAD_VIDEO_FAI = 6;
    private static final int MSG_INIT_VIDEO_AGAIN = 7;
    private static final int MSG_INIT_AD_AGAIN = 8;

    /**
     * The constructor is private, so every caller of getInstance shares this one object with its
     * SDK handle, ids, flags and handler.
     */
    private static OnlineAdPangleManager _instance = null;
    private TTAdNative mTTAdNative;

    /**
     * An empty string means not read yet or not configured; each id is read from the config on
     * first use and read again on later calls while it is still empty.
     */
    private String appId = "";
    private String fullId = "";
    private String videoId = "";

    private OnlineAdPangleManager() {

    }

    public static OnlineAdPangleManager getInstance() {
        if (_instance == null) {
            _instance = new OnlineAdPangleManager();
        }
        return _instance;
    }

    private void initPangle() {
        // InitAd and InitVideo both start init; the SDK is started once.
        if (isInitPangle) {
            return;
        }
        isInitPangle = true;
        // An appId already filled by an earlier attempt is reused, so after a failed init only the
        // SDK call repeats, not the config lookup.
        if ("".equals(appId)) {
            appId = OnlineDataCenter.GetStringFromConfig("buAppId","");
        }
        // The success callback sets initSuc and creates mTTAdNative before requesting. RequestAd
        // and RequestVideo return early without initSuc and load through mTTAdNative. One
        // successful init therefore requests both types that the config asks for, and a failed
        // init reports both as not initialized and lets a later call start it again.
        TTAdSdk.init((Application) OnlineSDKAdApi.GetContext(),buildConfig(),new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                initSuc = true;
                Logger.i("Pangle + initSuccess +"+TTAdSdk.isInitSuccess());
                mTTAdNative= TTAdSdk.getAdManager().createAdNative((Application) OnlineSDKAdApi.GetContext());

                // Each type is requested only where the config asks for it, as InitAd and
                // InitVideo check.
                if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.AD)) {
                    RequestAd();
                }
                if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.Video)) {
                    RequestVideo();
                }
            }

            @Override
            public void fail(int code, String message) {
                Logger.i("Pangle + initFail +"+TTAdSdk.isInitSuccess());
                isInitPangle = false;
                OnInitlized(OnlineShowData.PushType.AD,false);
                OnInitlized(OnlineShowData.PushType.Video,false);
            }
        });

    }

    /**
     * The appId is passed as it was read, with multi-process support off and coppa set to 0.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId) // 媒体id
                .supportMultiProcess(false) // 是否支持多进程 true支持 false不支持
                .coppa(0)
                .build();
    }

    /**
     * Rebuilt on every RequestAd or RequestVideo call from the current placement id.
     */
    private AdSlot adSlotFull;
    private AdSlot adSlotVideo;
    /**
     * initSuc is set only in the init success callback and is never cleared. isInitPangle is set
     * before the SDK call and cleared only in fail, so a second init cannot start while one is
     * pending or after one succeeded.
     */
    private boolean initSuc = false;
    private boolean isInitPangle = false;

    @Override
    public void InitAd() {
        super.InitAd();
        // 根据配置，判断是否需要加载
        if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.AD)) {
            Logger.d("IronSourceAD根据配置，无需初始化");
            // 放弃初始化
             new Thread(){
                 @Override
                 public void run() {
                     try {
                         sleep(20*1000);
                         OnInitlized(OnlineShowData.PushType.AD,false);
                     } catch (Exception e) {
                         Logger.printStackTrace(e);
                     }
                 }
             }.start();

            return;
        }

        // Before a successful init this only starts init, and the success callback makes the
        // request. After it, the request goes out directly.
        if (!initSuc) {
            initPangle();
        }else {
            RequestAd();
        }
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.Video)) {
            Logger.d("IronSourceAD根据配置，无需初始化");
            // 放弃初始化
             new Thread(){
                 @Override
                 public void run() {
                     try {
                         sleep(20*1000);
                         OnInitlized(OnlineShowData.PushType.Video,false);
                     } catch (Exception e) {
                         Logger.printStackTrace(e);
                     }
                 }
             }.start();

            return;
        }

        // Same split as InitAd: start init first, or request straight away once init has
        // succeeded.
        if (!initSuc) {
            initPangle();
        }else {
            RequestVideo();
        }

    }

    public void RequestAd(){
        Logger.i("Pangle + InitAd +"+TTAdSdk.isInitSuccess());
        // Returns silently before init succeeds. The init success callback then calls it, so the
        // request is not lost.
        if (!initSuc) {
            return;
        }

        if ("".equals(fullId)) {
            fullId = OnlineDataCenter.GetStringFromConfig("xr_buFullId","");
        }

        // With no placement id configured, AD is reported as not initialized and no load or retry
        // is scheduled.
        if ("".equals(fullId)) {
            OnInitlized(OnlineShowData.PushType.AD,false);
            return;
        }

        // OnStartInit is reported before the load starts, so it always comes before OnLoaded or
        // OnLoadFailed.
        OnStartInit(OnlineShowData.PushType.AD);

        adSlotFull = new AdSlot.Builder()
                .setCodeId(fullId) // 广告位id
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlotFull,new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isFullAdReady = false;
                OnLoadFailed(OnlineShowData.PushType.AD,"pangle",code);
                Logger.i("PangleInitAd + onError + code = "+code+" message = "+message);
                // On error a reload is posted for 30000 ms later unless IsErrorMax says AD has
                // failed too often. For example, an error at time t sends MSG_LOAD_AD at about
                // t+30 s, which clears the old ad and calls RequestAd again.
                if (!IsErrorMax(OnlineShowData.PushType.AD)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD,30*1000);
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Logger.i("PangleInitAd + onFullScreenVideoAdLoad ");
                // ShowAd needs both this flag and a non-null mTTFullScreenVideoAd, and both are
                // set within this one callback.
                isFullAdReady = true;
                OnLoaded(OnlineShowData.PushType.AD,"pangle",fullId);
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                // The shared listener routes show, click, close, complete and skip events of every
                // loaded full-screen ad back to the base channel.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i("PangleInitAd + onFullScreenVideoCached ");

            }
        });
    }



    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    public boolean isFullAdReady = false;
    /**
     * Holds -1 when no show is in progress; ShowAd sets it, click reporting reads it, and
     * onAdClose resets it.
     */
    private int adPosition = -1;
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            OnStart(OnlineShowData.PushType.AD);
        }

        @Override
        public void onAdVideoBarClick() {
           // A click is reported only while a position from ShowAd is set.
           if (adPosition != -1) {
               onClicked(OnlineShowData.PushType.AD,"pangle",adPosition);
           }
        }

        @Override
        public void onAdClose() {
            // Any delayed retry is removed before the immediate reload is sent, so only one
            // MSG_LOAD_AD is queued. The full-screen ad is always reported closed with true.
            adPosition = -1;
            GetHandler().removeMessages(MSG_LOAD_AD);
            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
            OnClose(OnlineShowData.PushType.AD,true);
        }

        @Override
        public void onVideoComplete() {
            OnCompletion(OnlineShowData.PushType.AD);
        }

        @Override
        public void onSkippedVideo() {
            OnVideoSkip(OnlineShowData.PushType.AD);
        }
    };

    public void RequestVideo() {
        Logger.i("Pangle + InitVideo +"+TTAdSdk.isInitSuccess());
        if (!initSuc) {
            return;
        }

        if ("".equals(videoId)) {
            videoId = OnlineDataCenter.GetStringFromConfig("xr_buVideoId","");
        }

        if ("".equals(videoId)) {
            OnInitlized(OnlineShowData.PushType.Video,false);
            return;
        }

        OnStartInit(OnlineShowData.PushType.Video);

        adSlotVideo = new AdSlot.Builder()
                .setCodeId(videoId) // 广告位id
                .build();

        // Same flow as RequestAd, but it loads a rewarded video and retries with MSG_LOAD_VIDEO.
        mTTAdNative.loadRewardVideoAd(adSlotVideo,new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i("PangleInitVideo + onError + code = "+code+" message = "+message);
                isRewardVideoAdReady = false;
                OnLoadFailed(OnlineShowData.PushType.Video,"pangle",code);
                if (!IsErrorMax(OnlineShowData.PushType.Video)) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO,30*1000);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Logger.i("PangleInitVideo + onRewardVideoAdLoad ");
                mTTRewardVideoAd = ttRewardVideoAd;
                // Clearing wasSuccessFulView for each new ad means a finished view of an earlier
                // ad does not count for this one.
                wasSuccessFulView = false;
                isRewardVideoAdReady = true;
                mTTRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                OnLoaded(OnlineShowData.PushType.Video,"pangle",videoId);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Set only by onVideoComplete and read in onAdClose to tell a finished view from a skip.
     */
    private boolean wasSuccessFulView = false;
    private TTRewardVideoAd mTTRewardVideoAd = null;
    public boolean isRewardVideoAdReady = false;
    private int videoPosition = -1;
    TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Logger.i("Pangle video + onAdShow +");
            OnStart(OnlineShowData.PushType.Video);

        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i("Pangle video + onAdVideoBarClick +");
            // 点击
            if (videoPosition != -1) {
                onClicked(OnlineShowData.PushType.Video,"pangle",videoPosition);
            }

        }

        @Override
        public void onAdClose() {
            Logger.i("Pangle video + onAdClose +");

            // 关闭广告
            videoPosition = -1;
            // Example: when the video plays to the end, onVideoComplete sets the flag, so close
            // reports OnCompletion and OnVideoComplete, then OnClose with true. When the user
            // closes early, close reports OnVideoSkip, then OnClose with false.
            if (wasSuccessFulView) {
                OnCompletion(OnlineShowData.PushType.Video);
                OnVideoComplete(OnlineShowData.PushType.Video,"pangle");
            }else {
                OnVideoSkip(OnlineShowData.PushType.Video);
            }

            OnClose(OnlineShowData.PushType.Video,wasSuccessFulView);

            // Same reload pattern as the full-screen close: the pending retry is removed and one
            // immediate request is sent.
            GetHandler().removeMessages(MSG_LOAD_VIDEO);
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);

        }

        @Override
        public void onVideoComplete() {
            wasSuccessFulView = true;
            Logger.i("Pangle video + onVideoComplete +");

        }

        @Override
        public void onVideoError() {
            Logger.i("Pangle video + onVideoError +");

        }

        // These arguments are only logged; the outcome passed to OnClose comes from
        // wasSuccessFulView, not from this callback.
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
            Logger.i("Pangle video + onRewardVerify + rewardVerify = "+rewardVerify+" rewardAmount = "+rewardAmount+" rewardName = "+rewardName);

        }

        @Override
        public void onSkippedVideo() {
            Logger.i("Pangle video + onSkippedVideo +");

        }
    };

    @Override
    public void ShowAd(final Activity activity, final int position) {
        super.ShowAd(activity, position);
        // If no ad is loaded and ready, nothing is shown and no callback is reported here.
        if(null != mTTFullScreenVideoAd && isFullAdReady){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The position is stored on the UI thread just before the show call, so
                        // click callbacks from this show can read it.
                        adPosition = position;
                        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
                    }catch (Exception exception){
                        Logger.printStackTrace(exception);
                    }catch (Error error) {
                        // 忽略展示时抛出的错误
                    }
                }
            });
        }

    }

    @Override
    public void ShowVideo(final Activity activity,final  int position) {
        super.ShowVideo(activity, position);
        // Same guard and UI-thread show as ShowAd, for the rewarded video and videoPosition.
        if(null != mTTRewardVideoAd && isRewardVideoAdReady){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoPosition = position;
                        mTTRewardVideoAd.showRewardVideoAd(activity);
                    }catch (Exception exception){
                        Logger.printStackTrace(exception);
                    }catch (Error error) {
                        // 忽略展示时抛出的错误
                    }
                }
            });
        }
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.bu;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType type) {
        // Returns the ready flag that the load callbacks set and the handler clears; any other
        // type returns false.
        boolean ret = false;
        switch (type) {
            case AD:
                return isFullAdReady;
            case Video:
                return isRewardVideoAdReady;
            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        // Reports support for AD and Video only, whatever the config or init state.
        boolean ret = false;
        switch (type) {
            case AD:
                ret = true;
                break;
            case Video:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    private Handler mHandler = null;

    /**
     * The handler is created lazily and bound to the main looper, so the reload and re-init work
     * below runs on the main thread whatever thread posted the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_LOAD_AD:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.AD)) {
                                // The old ad and flag are cleared before the request, so CanPlay
                                // is false while the reload is pending. If the config no longer
                                // wants AD, the old ad and flag are kept.
                                mTTFullScreenVideoAd = null;
                                isFullAdReady = false;
                                RequestAd();
                            }
                            break;
                        case MSG_LOAD_VIDEO:
                            // 根据配置，判断是否需要加载
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.bu, OnlineShowData.PushType.Video)) {
                                // Same as the AD case: the old rewarded ad is dropped only when
                                // the config still asks for Video.
                                mTTRewardVideoAd = null;
                                isRewardVideoAdReady = false;
                                RequestVideo();
                            }

                            break;

                        case MSG_INIT_VIDEO_AGAIN:
                            InitVideo();
                            break;
                        case MSG_INIT_AD_AGAIN:
                            InitAd();
                            break;
                        default:
                            break;
                    }
                    // After the switch, the message goes on to the default dispatch, so any
                    // Runnable or handleMessage still runs; the messages sent in this class carry
                    // neither.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
