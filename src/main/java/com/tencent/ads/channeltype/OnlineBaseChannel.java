/*
 * Defines the shared behaviour of one ad channel. It tracks load state per ad type, runs timeouts
 * on the main thread, and owns the one banner container that all channels draw into. Show* records
 * the requested position and may start initialization. Subclasses then report SDK events through
 * the protected On* callbacks, which update ChannelStatus, send log events through OnlineSDKAdApi
 * and forward results to the AdPlayCallback. OnInitlized is the single place where an ad type
 * becomes initialized; it also cancels that type's pending init timeout and asks
 * OnlineChannelManager to move on to the next channel. Static fields hold the current banner and
 * native channel, the container and the last display time, so they are shared by every channel
 * instance.
 */
package com.tencent.ads.channeltype;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.infos.AdPlayCallback;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.sdk.AdApi;

import java.util.HashMap;

/**
 * Base class for one ad network. GetChannel, CanPlay and HasAdType are supplied per network; load,
 * timeout and reporting logic is shared here.
 */
public abstract class OnlineBaseChannel {

    /**
     * Holds one ChannelStatus per ad type for this channel instance. Entries are created on first
     * access by GetStatus, so a lookup never returns null.
     */
    public HashMap<OnlineShowData.PushType, ChannelStatus> mStatusMap = new HashMap<OnlineShowData.PushType, ChannelStatus>();

    /**
     * IsErrorMax reports a type as exhausted once loadFailTimes reaches this count, for example
     * after three counted failures (3 >= 3).
     */
    protected final static int MAX_FAIL_TIME_ALLOW = 3;
    /**
     * Shared timestamp in milliseconds. OnStart sets it for Native, and OnClose sets it for every
     * other type.
     */
    public static long times;
    /**
     * Single banner container shared by all channels. GetBannerContainer creates it lazily; the
     * hide, show and destroy messages act on it.
     */
    private static FrameLayout layout = null;
    /**
     * Created lazily by GetHandler; always use GetHandler rather than reading this field.
     */
    private Handler mHandler = null;
    protected AdPlayCallback mCallback;

    /* 初始化定时器ID */
    private final static int MSG_INTI_VIDEO_TIME_OUT = 1;
    /**
     * Message ids must stay distinct, because removeMessages(what) cancels every pending message
     * with that id on this channel's handler.
     */
    private final static int MSG_HIDE_BANNER = 2;
    private final static int MSG_SHOW_BANNER = 3;
    private final static int MSG_DESTROY_BANNER = 4;
    private final static int MSG_AD_LOAD_TIMEOUT = 5;
    private final static int MSG_VIDEO_LOAD_TIMEOUT = 6;
    private final static int MSG_INTI_AD_TIME_OUT = 8;
    private final static int MSG_INTI_BANNER_TIME_OUT = 9;
    private final static int MSG_HIDE_NATIVE = 11;
    private final static int MSG_SHOW_NATIVE = 12;
    private final static int MSG_INTI_NATIVE_TIME_OUT = 13;
    private final static int MSG_INTI_OPEN_TIME_OUT = 14;

    private static OnlineChannelType curLoadingForChannel = OnlineChannelType.Null;

    /**
     * Delay in milliseconds (10 seconds) for the init timeouts that InitBanner, InitNative and
     * InitOpen schedule.
     */
    private static final int TIME_OUT_INIT = 10 * 1000;

    /**
     * Static flag shared by all channels. OnStart sets it to true and OnClose sets it to false.
     */
    public static boolean hasViewShown = false;
    /**
     * At most one channel owns the banner slot. ShowBanner swaps it, and DestroyBanner clears it.
     */
    public static OnlineBaseChannel mCurrentBannerChannel;
    public static OnlineBaseChannel mCurrentNativeChannel;
    protected int mAdPosition;
    /**
     * Set only when OnLoaded reports a Banner and cleared by OnDestroyBanner. HasBannerShow needs
     * it to be true.
     */
    private boolean isBannerLoaded = false;

    /**
     * Last positions passed to the Show* methods. getPosition picks the matching one when
     * reporting callbacks, and OnLoaded reuses them to re-show.
     */
    protected int mBannerPosition;
    protected int mVideoPosition;
    protected int mNativePosition;
    protected int mOpenPosition;
    /**
     * Assigned only in ShowAd. OnLoaded passes it back when re-showing AD, Native or Open, so it
     * is null until ShowAd has run once.
     */
    protected Activity activity;

    public OnlineBaseChannel() {
        super();
    }

    public abstract OnlineChannelType GetChannel();

    public abstract boolean CanPlay(OnlineShowData.PushType type);

    /**
     * The container is static and shared by every channel: it is created once, added over the
     * whole content of the Activity returned by OnlineSDKAdApi.getActivity(), moved with its
     * banners when that Activity is replaced, and made visible again on every call.
     */
    public static FrameLayout GetBannerContainer() {
        // The Activity must not be null, because its context, window and content view are all used
        // below.
        Activity activity = OnlineSDKAdApi.getActivity();
        if (layout == null) {
            // The container is built on the application context, not on the Activity, so a later
            // Activity can adopt it without rebuilding it.
            layout = new FrameLayout(activity.getApplicationContext());
            layout.setBackgroundColor(Color.TRANSPARENT);
            activity.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        } else if (layout.getRootView() != activity.getWindow().getDecorView()) {
            // A View may have only one parent, so it is detached first; addContentView would
            // otherwise throw.
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            activity.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Runs on every call, so a container hidden by MSG_HIDE_BANNER or MSG_DESTROY_BANNER
        // becomes visible again.
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    /**
     * The callback is optional; every use below checks it for null first.
     */
    public void SetCallback(AdPlayCallback o) {
        mCallback = o;
    }

    /**
     * True only while a type has neither started nor finished loading. OnInitlized sets mHasInited
     * and no code here clears it, so after the first result this stays false for that type.
     */
    public boolean NeedInitialize(OnlineShowData.PushType type) {
        ChannelStatus s = GetStatus(type);
        return !s.mIsIntializing && !s.mHasInited;
    }

    /**
     * Marks Video as initializing and hands off to the next channel at once. Unlike Banner, Native
     * and Open, no init timeout is scheduled here.
     */
    public void InitVideo() {
        ChannelStatus s = GetStatus(OnlineShowData.PushType.Video);

        // 标记为开始初始化
        s.mIsIntializing = true;

        // 通知下一个平台开始初始化
        OnlineChannelManager.InitNext(OnlineShowData.PushType.Video);
        Logger.d(GetChannel().GetName() + " InitVideo");

    }

    public abstract boolean HasAdType(OnlineShowData.PushType type);

    /**
     * Same pattern as InitVideo for the full-screen AD type: flag it as initializing, then pass
     * control to OnlineChannelManager.
     */
    public void InitAd() {
        Logger.d(GetChannel().GetName() + " InitAd");
        ChannelStatus s = GetStatus(OnlineShowData.PushType.AD);
        // 标记为开始初始化
        s.mIsIntializing = true;

        //通知下一个平台开始初始化
        OnlineChannelManager.InitNext(OnlineShowData.PushType.AD);
    }

    /**
     * Marks Banner as initializing and schedules MSG_INTI_BANNER_TIME_OUT for 10 seconds later.
     * OnInitlized cancels that message if a result arrives first; otherwise the handler reports a
     * failed init.
     */
    public void InitBanner() {
        Logger.d(GetChannel().GetName() + " InitBanner");
        // 标记为开始初始化
        ChannelStatus s = GetStatus(OnlineShowData.PushType.Banner);
        s.mIsIntializing = true;

        Message msg = new Message();
        msg.what = MSG_INTI_BANNER_TIME_OUT;
        // arg1 carries the type's value plus one; the handler turns it back into a type with
        // PushType.Parse.
        msg.arg1 = OnlineShowData.PushType.Banner.value + 1;
        // 开启定时器， 超过定时器的时间后会执行超时程序
        GetHandler().sendMessageDelayed(msg, TIME_OUT_INIT);
    }

    /**
     * Unlike the banner timeout, the native timeout is handled through OnError. OnStart and
     * OnLoaded also cancel it.
     */
    public void InitNative() {
        Logger.d(GetChannel().GetName() + " InitNative");
        ChannelStatus s = GetStatus(OnlineShowData.PushType.Native);
        s.mIsIntializing = true;

        Message msg = new Message();
        msg.what = MSG_INTI_NATIVE_TIME_OUT;
        msg.arg1 = OnlineShowData.PushType.Native.value + 1;
        // 开启定时器， 超过定时器的时间后会执行超时程序
        GetHandler().sendMessageDelayed(msg, TIME_OUT_INIT);
    }

    /**
     * Open follows the Native pattern, and its timeout is cancelled by OnInitlized, OnStart or
     * OnLoaded.
     */
    public void InitOpen() {
        Logger.d(GetChannel().GetName() + " InitOpen");
        ChannelStatus s = GetStatus(OnlineShowData.PushType.Open);
        s.mIsIntializing = true;

        Message msg = new Message();
        msg.what = MSG_INTI_OPEN_TIME_OUT;
        msg.arg1 = OnlineShowData.PushType.Open.value + 1;
        // 开启定时器， 超过定时器的时间后会执行超时程序
        GetHandler().sendMessageDelayed(msg, TIME_OUT_INIT);
    }

    /**
     * 展示广告弹窗,不显示等待界面
     */
    public void ShowAd(Activity activity, int position) {
        // Position and activity are stored before anything else, so a later OnLoaded can call
        // ShowAd again with the same values.
        mAdPosition = position;
        this.activity = activity;
        Logger.d(GetChannel().GetName() + " ShowAd-" + position);

        // A channel whose GetName returns "sprinkle" never starts AD initialization from here.
        if (!"sprinkle".equals(GetChannel().GetName())) {
            if (NeedInitialize(OnlineShowData.PushType.AD)) {
                InitAd();// 开始初始化Ad
            }
        }
    }

    /**
     * 展示视频广告且不显示等待界面
     */
    public void ShowVideo(Activity activity, int position) {
        // Records which channel last asked for a video, in a static shared by all channels.
        curLoadingForChannel = GetChannel();
        mVideoPosition = position;
        Logger.d(GetChannel().GetName() + " ShowVideo-" + position);
        if (NeedInitialize(OnlineShowData.PushType.Video)) {
            InitVideo();
        }
    }

    /**
     * 展示原生广告且不显示等待界面
     */
    public void ShowNative(Activity activity, int position) {
        mNativePosition = position;
        Logger.d(GetChannel().GetName() + " ShowNative-" + position);
        // Repeated requests on the current native channel post MSG_SHOW_NATIVE; a different
        // channel simply takes over the slot.
        if (mCurrentNativeChannel != null && mCurrentNativeChannel == this) {
            ResumeNative();
        } else {
            mCurrentNativeChannel = this;
        }
    }

    public void ShowOpen(Activity activity, int position) {
        this.mOpenPosition = position;
        Logger.d(GetChannel().GetName() + " ShowOpen-" + position);

        if (NeedInitialize(OnlineShowData.PushType.Open)) {
            InitOpen();
        }
    }

    /**
     * 展示Banner广告且不显示等待界面
     */
    public void ShowBanner(Activity activity, int position) {
        mBannerPosition = position;
        Logger.d(GetChannel().GetName() + " ShowBanner-" + position);
        // Only one banner lives in the shared container. Asking again on the owner resumes it, and
        // asking on another channel first destroys the previous owner's banner.
        if (mCurrentBannerChannel != null) {
            if (mCurrentBannerChannel == this) {
                ResumeBanner();
                return;
            }
            // DestroyBanner clears the container only later, on the main thread, but it nulls
            // mCurrentBannerChannel right away; the next line then claims the slot.
            mCurrentBannerChannel.DestroyBanner();
        }
        mCurrentBannerChannel = this;
    }

    public void HideBanner() {
        // Hide, show and destroy are posted to the main-looper handler, so callers may use them
        // from any thread. Their effect applies to the static container and so to every channel.
        GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    public void HideNative() {
        GetHandler().sendEmptyMessage(MSG_HIDE_NATIVE);
    }

    public void DestroyBanner() {
        GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
        // The owner is cleared at once, while the views are removed when the posted message runs.
        mCurrentBannerChannel = null;
    }

    public void OnDestroyBanner() {
        isBannerLoaded = false;
    }

    public void ResumeNative() {
        GetHandler().sendEmptyMessage(MSG_SHOW_NATIVE);
    }

    public void ResumeBanner() {
        GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
    }

    /**
     * A banner counts as shown only if this channel loaded one, the container exists and it is
     * currently VISIBLE. Hiding with HideBanner therefore makes this false without unloading.
     */
    public boolean HasBannerShow() {
        if (!isBannerLoaded)
            return false;

        if (layout == null) {
            return false;
        }

        return layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Get-or-create lookup: the first call for a type stores a fresh ChannelStatus with all flags
     * false (isNativeWaitForShow true) and a fail count of 0.
     */
    public ChannelStatus GetStatus(OnlineShowData.PushType type) {
        ChannelStatus s;
        if (mStatusMap.containsKey(type)) {
            s = mStatusMap.get(type);
        } else {
            s = new ChannelStatus();
            mStatusMap.put(type, s);
        }
        return s;
    }

    /**
     * Mutable per-type state of one channel. It is an inner class, so each instance belongs to the
     * channel whose GetStatus created it.
     */
    public class ChannelStatus {

        public ChannelStatus() {
        }

        // 标记是否等待展示
        public boolean isWaitForShow = false;

        public boolean isNativeWaitForShow = true;

        // 初始化失败次数
        public int loadFailTimes = 0;

        // 标记是否初始化成功
        public boolean isInitializedSuccess = false;

        // 标记是否初始化超时了
        public boolean isIntializedTimeout = false;

        // 标记是否已经执行过初始化
        public boolean mHasInited = false;

        // 标记是否正在初始化
        public boolean mIsIntializing = false;
    }

    /*------------------------------------------   回调函数 ------------------------------------------*/

    protected void OnStartInit(OnlineShowData.PushType adType) {
        // Sends the "request_ads_init" event. value2 encodes the type as AD 1, Native 2, Open 3,
        // Banner 4 and Video 5; any other type leaves value2 out.
        Logger.d("OnStartInit " + GetChannel().getChannel_Type() + "" + " " + adType);
        String adTypeKey = "";
        if (adType == OnlineShowData.PushType.Banner) {
            adTypeKey = "4";
        }
        if (adType == OnlineShowData.PushType.Video) {
            adTypeKey = "5";
        }
        if (adType == OnlineShowData.PushType.AD) {
            adTypeKey = "1";
        }
        if (adType == OnlineShowData.PushType.Native) {
            adTypeKey = "2";
        }
        if (adType == OnlineShowData.PushType.Open) {
            adTypeKey = "3";
        }

        HashMap<String, Object> map = new HashMap<>();
        // The string concatenation is never empty (a null gives "null"), so value1 is always
        // added.
        if (!TextUtils.isEmpty("" + GetChannel().getChannel_Type())) {
            map.put("value1", GetChannel().getChannel_Type() + "");
        }
        if (!TextUtils.isEmpty(adTypeKey)) {
            map.put("value2", adTypeKey);
        }

        OnlineSDKAdApi.sendShowAdLog("request_ads_init", map);
    }

    /**
     * Reports the error to the callback, ends the wait and marks initialization as failed. Because
     * OnInitlized runs only once per type, an error after a successful load changes no status.
     */
    protected void OnError(OnlineShowData.PushType _type, String message) {
        if(mCallback!= null) {
            mCallback.onError(GetChannel(), _type, message, getPosition(_type));
        }
        StopWait(_type);
        OnInitlized(_type, false);
    }

    /**
     * Completes initialization for a type once. Later calls only log and return, so a late timeout
     * cannot override an earlier success, or the reverse.
     */
    protected void OnInitlized(OnlineShowData.PushType adType, boolean success) {
        ChannelStatus s = GetStatus(adType);

        Logger.d(GetChannel().GetName() + " > " + adType.name() + " 初始化 " + (success ? "成功" : "失败"));
        if (s.mHasInited) {
            return;
        }
        s.mHasInited = true;
        s.mIsIntializing = false;
        s.isInitializedSuccess = success;
        // Cancels the pending init timeout of this type so that it cannot fire after a result has
        // arrived.
        switch (adType) {
            case Video:
                GetHandler().removeMessages(MSG_INTI_VIDEO_TIME_OUT);
                break;
            case AD:
                GetHandler().removeMessages(MSG_INTI_AD_TIME_OUT);
                break;
            case Banner:
                GetHandler().removeMessages(MSG_INTI_BANNER_TIME_OUT);
                break;
            case Native:
                GetHandler().removeMessages(MSG_INTI_NATIVE_TIME_OUT);
                break;
            case Open:
                GetHandler().removeMessages(MSG_INTI_OPEN_TIME_OUT);
                break;
        }

        // 通知下一个平台开始初始化
        OnlineChannelManager.InitNext(adType);
    }

    /**
     * Counts one load failure for the type and sends "request_ads_init_failed" with the same type
     * codes as OnStartInit. It does not end initialization; IsErrorMax reads the count.
     */
    protected void OnLoadFailed(OnlineShowData.PushType adType, String adName, int errorCode, String id) {
        // Error code -1234 is ignored entirely: it is not counted, logged or reported.
        if (errorCode == -1234)
            return;

        ChannelStatus s = GetStatus(adType);
        s.loadFailTimes++;

        String adTypeStr = "";
        String adTypeKey = "";
        if (adType == OnlineShowData.PushType.Banner) {
            adTypeStr = "banner";
            adTypeKey = "4";
        }

        if (adType == OnlineShowData.PushType.Video) {
            adTypeStr = "video";
            adTypeKey = "5";
        }

        if (adType == OnlineShowData.PushType.AD) {
            adTypeStr = "full";
            adTypeKey = "1";
        }

        if (adType == OnlineShowData.PushType.Native) {
            adTypeStr = "native";
            adTypeKey = "2";
        }
        if (adType == OnlineShowData.PushType.Open) {
            adTypeStr = "open";
            adTypeKey = "3";
        }

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty("" + GetChannel().getChannel_Type())) {
            map.put("value1", "" + GetChannel().getChannel_Type());
        }
        if (!TextUtils.isEmpty(adTypeKey)) {
            map.put("value2", adTypeKey);
        }

        OnlineSDKAdApi.sendShowAdLog("request_ads_init_failed", map);
        Logger.i("ad_type:" + adTypeStr + "    adName:" + adName + "   errorCode:" + errorCode + " adId " + id);
    }


    /**
     * Convenience overload that reports with an empty ad id.
     */
    protected void OnLoadFailed(OnlineShowData.PushType adType, String adName, int errorCode) {
       OnLoadFailed(adType,adName,errorCode,"");
    }

    /**
     * String-code overload: it only logs. It neither counts the failure nor sends the event, and
     * Native and Open get an empty type name.
     */
    protected void OnLoadFailed(OnlineShowData.PushType adType, String adName, String errorCode) {

        String adTypeStr = "";
        if (adType == OnlineShowData.PushType.Banner) {
            adTypeStr = "banner";
        }

        if (adType == OnlineShowData.PushType.Video) {
            adTypeStr = "video";
        }

        if (adType == OnlineShowData.PushType.AD) {
            adTypeStr = "full";
        }

        Logger.i("ad_type:" + adTypeStr + "    adName:" + adName + "   errorCode:" + errorCode);
    }

    protected void OnVideoComplete(OnlineShowData.PushType _type, String message) {
    }

    // 播放正常结束
    protected void OnCompletion(OnlineShowData.PushType _type) {
        // Stores the completion time in AdApi per type. For AD, the controller's isFullToVideo
        // chooses between rewardAdStartTime and adStartTime.
        if (_type == OnlineShowData.PushType.AD) {
            if (OnlineAdController.getInstance().isFullToVideo) {
                Logger.i("激励插屏播放成功，设置广告时间");
                AdApi.rewardAdStartTime = System.currentTimeMillis();
            } else {
                Logger.i("AD播放成功，设置广告时间");
                AdApi.adStartTime = System.currentTimeMillis();
            }
        } else if (_type == OnlineShowData.PushType.Video) {
            Logger.i("视频播放成功，设置广告时间");
            AdApi.videoStartTime = System.currentTimeMillis();
        } else if (_type == OnlineShowData.PushType.Open) {
            AdApi.openStartTime = System.currentTimeMillis();
        }
        if(mCallback!= null) {
            mCallback.onCompletion(GetChannel(), _type, getPosition(_type));
        }

        StopWait(_type);
    }


    /**
     * Skip is timed like a completion for AD and Video, but Open is not stamped here; the callback
     * then gets onVideoSkip.
     */
    protected void OnVideoSkip(OnlineShowData.PushType _type) {

        if (_type == OnlineShowData.PushType.AD) {
            if (OnlineAdController.getInstance().isFullToVideo) {
                Logger.i("激励插屏播放成功，设置广告时间");
                AdApi.rewardAdStartTime = System.currentTimeMillis();
            } else {
                Logger.i("AD播放成功，设置广告时间");
                AdApi.adStartTime = System.currentTimeMillis();
            }
        } else if (_type == OnlineShowData.PushType.Video) {
            Logger.i("视频播放成功，设置广告时间");
            AdApi.videoStartTime = System.currentTimeMillis();
        }
        if(mCallback!= null) {
            mCallback.onVideoSkip(GetChannel(), _type, getPosition(_type));
        }

        StopWait(_type);
    }

    /**
     * Only AD sets AdApi.isHasShowAd; other types and the message are ignored.
     */
    protected void hasShowAd(OnlineShowData.PushType _type, String message) {
        if (_type == OnlineShowData.PushType.AD) {
            AdApi.isHasShowAd = true;
        }
    }

    /**
     * Sends a "click_ads" event. value3 is the caller's position, not the stored one, and since
     * position + "" is never empty it is always included.
     */
    protected void onClicked(OnlineShowData.PushType _type, String message, int position) {

        String adTypeKey = "";
        if (_type == OnlineShowData.PushType.Banner) {
            adTypeKey = "4";
        }
        if (_type == OnlineShowData.PushType.Video) {
            adTypeKey = "5";
        }
        if (_type == OnlineShowData.PushType.AD) {
            adTypeKey = "1";
        }
        if (_type == OnlineShowData.PushType.Native) {
            adTypeKey = "2";
        }
        if (_type == OnlineShowData.PushType.Open) {
            adTypeKey = "3";
        }

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty("" + GetChannel().getChannel_Type())) {
            map.put("value1", GetChannel().getChannel_Type() + "");
        }
        if (!TextUtils.isEmpty(adTypeKey)) {
            map.put("value2", adTypeKey);
        }
        if (!TextUtils.isEmpty(position + "")) {
            map.put("value3", position + "");
        }

        OnlineSDKAdApi.sendAdClickLog("click_ads", map);
        Logger.i("onClicked _type = " + _type + " adName= " + message + " position = " + position + " getChannel_Type " + GetChannel().getChannel_Type());
    }


    /**
     * A video skip is reported to the callback as an error with message "skip" at the stored video
     * position, and is also logged through the controller.
     */
    protected void OnSkip() {
        if(mCallback!= null) {
            mCallback.onError(GetChannel(), OnlineShowData.PushType.Video, "skip", mVideoPosition);
        }

        OnlineAdController.getInstance().SendLog(GetChannel(), mVideoPosition, GetChannel().GetName() + "_Video_skip");

        StopWait(OnlineShowData.PushType.Video);
    }

    // 正常开始播放
    protected void OnStart(OnlineShowData.PushType _type) {
        // Marks that some ad view is on screen, in a static flag shared across channels.
        hasViewShown = true;
        if(mCallback!= null) {
            mCallback.onStart(GetChannel(), _type, getPosition(_type));
        }

        // Playback start cancels the load timeout of AD and Video. Native and Open use their init
        // timers as load timeouts, so those are cancelled here as well.
        switch (_type) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                break;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                break;
            case Native:
                times = System.currentTimeMillis();
                AdApi.nativeStartTime = System.currentTimeMillis();
                GetHandler().removeMessages(MSG_INTI_NATIVE_TIME_OUT);
                break;
            case Open:
                GetHandler().removeMessages(MSG_INTI_OPEN_TIME_OUT);
                break;
            default:
                break;
        }

        StopWait(_type);
    }

    /**
     * Closing clears the shared shown flag. For every type except Native it also stamps times with
     * the close moment.
     */
    protected void OnClose(OnlineShowData.PushType _type, boolean complete) {
        hasViewShown = false;
        if(mCallback!= null) {
            mCallback.onClose(GetChannel(), _type);
        }

        if (_type != OnlineShowData.PushType.Native) {
            times = System.currentTimeMillis();
            Logger.i("播放完成时间" + times);
        }

        // Video reports code 2 when complete and 3 otherwise, while AD always reports 2, each with
        // the stored position.
        if (_type == OnlineShowData.PushType.Video) {
            if (complete)
                AdApi.sendAdCallBack(2, mVideoPosition);
            else
                AdApi.sendAdCallBack(3, mVideoPosition);
        } else if (_type == OnlineShowData.PushType.AD) {
            AdApi.sendAdCallBack(2, mAdPosition);
        }
    }

    /**
     * A no-fill counts as a failure, so IsErrorMax can trip, and it ends initialization as failed.
     */
    protected void OnNoFill(OnlineShowData.PushType _type) {
        ChannelStatus s = GetStatus(_type);
        s.loadFailTimes++;

        StopWait(_type);
        OnInitlized(_type, false);
    }

    /**
     * Lets the manager start initializing other channels before this load is processed further.
     */
    protected void OnLoaded(OnlineShowData.PushType adType, String message, String id) {
        OnlineChannelManager.StartInitOther();

        if (adType == OnlineShowData.PushType.Banner)
            isBannerLoaded = true;

        // Reports the load to the SDK, then records success. The fail counter restarts at 0 before
        // OnInitlized marks the type initialized.
        OnlineSDKAdApi.HideLoading(GetChannel(), adType);

        ChannelStatus s = GetStatus(adType);

        String adTypeKey = "";
        if (adType == OnlineShowData.PushType.Banner) {
            adTypeKey = "4";
        }
        if (adType == OnlineShowData.PushType.Video) {
            adTypeKey = "5";
        }
        if (adType == OnlineShowData.PushType.AD) {
            adTypeKey = "1";
        }
        if (adType == OnlineShowData.PushType.Native) {
            adTypeKey = "2";
        }
        if (adType == OnlineShowData.PushType.Open) {
            adTypeKey = "3";
        }

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty("" + GetChannel().getChannel_Type())) {
            map.put("value1", GetChannel().getChannel_Type() + "");
        }
        if (!TextUtils.isEmpty(adTypeKey)) {
            map.put("value2", adTypeKey);
        }
        if (!TextUtils.isEmpty(id)) {
            map.put("value4", id);
        }

        OnlineSDKAdApi.sendShowAdLog("request_ads_init_success", map);

        s.loadFailTimes = 0;
        OnInitlized(adType, true);

        // Read after OnInitlized but before StopWait at the end. A type that was waiting therefore
        // gets its Show* called again with the stored position.
        boolean ifShowAtOnce = IsWait(adType);
        switch (adType) {
            case AD:
                GetHandler().removeMessages(MSG_AD_LOAD_TIMEOUT);
                if (ifShowAtOnce) {
                    ShowAd(activity, mAdPosition);
                }
                break;
            case Video:
                GetHandler().removeMessages(MSG_VIDEO_LOAD_TIMEOUT);
                if (ifShowAtOnce) {
                    ShowVideo(activity, mVideoPosition);
                }
                break;
            case Native:
                GetHandler().removeMessages(MSG_INTI_NATIVE_TIME_OUT);
                Logger.d("Native " + ifShowAtOnce + " mNativePosition= " + mNativePosition);
                if (ifShowAtOnce) {
                    // Native and Open re-show only if ShowAd has stored an activity; AD and Video
                    // pass it even when it is null.
                    if (activity != null) {
                        ShowNative(activity, mNativePosition);
                    }
                }
                break;
            case Open:
                GetHandler().removeMessages(MSG_INTI_OPEN_TIME_OUT);
                if (ifShowAtOnce) {
                    if (activity != null) {
                        ShowOpen(activity, mOpenPosition);
                    }
                }
                break;
            default:
                break;
        }

        StopWait(adType);
    }

    /**
     * 设置是否等待该类广告
     */
    protected void WaitFor(OnlineShowData.PushType adType) {
        ChannelStatus s = GetStatus(adType);
        s.isWaitForShow = true;
    }

    /**
     * 判断是否等待该类广告
     *
     * @return true 表示处于等待状态， false 否则
     */
    private boolean IsWait(OnlineShowData.PushType adType) {
        ChannelStatus s = GetStatus(adType);
        if (adType == OnlineShowData.PushType.Native) {
            // Native waiting is decided by the shared controller flag, not by this channel's
            // isWaitForShow.
            return OnlineAdController.getInstance().isNativeWaitShow;
        } else {
            return s.isWaitForShow;
        }
    }

    /**
     * 标记结束了等待
     */
    public void StopWait(OnlineShowData.PushType adType) {
        ChannelStatus s = GetStatus(adType);
        s.isWaitForShow = false;
    }


    /**
     * 判断是否达到访问上限
     */
    public boolean IsErrorMax(OnlineShowData.PushType adType) {
        // Compares the counted failures with MAX_FAIL_TIME_ALLOW. A success in OnLoaded resets the
        // count to 0.
        ChannelStatus s = GetStatus(adType);
        return s.loadFailTimes >= MAX_FAIL_TIME_ALLOW;
    }

    /*-----------------------------------------  广告超时定时器 -----------------------------------------*/

    /**
     * 广告超时定时器----开始
     */
    public void TimeOut(OnlineShowData.PushType type) {
        // Posts the load-timeout message at once, not delayed, so OnError runs on the next
        // main-loop turn. Types other than Video and AD are ignored.
        switch (type) {
            case Video:
                GetHandler().sendEmptyMessage(MSG_VIDEO_LOAD_TIMEOUT);
                break;
            case AD:
                GetHandler().sendEmptyMessage(MSG_AD_LOAD_TIMEOUT);
                break;
        }
    }

    private int getPosition(OnlineShowData.PushType _type) {
        // Unmatched types return 0, as do types whose Show* has not run yet.
        int position = 0;
        if (_type == OnlineShowData.PushType.Banner) {
            position = mBannerPosition;
        }

        if (_type == OnlineShowData.PushType.Video) {
            position = mVideoPosition;
        }

        if (_type == OnlineShowData.PushType.AD) {
            position = mAdPosition;
        }

        if (_type == OnlineShowData.PushType.Native) {
            position = mNativePosition;
        }

        if (_type == OnlineShowData.PushType.Open) {
            position = mOpenPosition;
        }

        return position;
    }

    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so every timeout, banner change and the callbacks they
            // trigger run on the UI thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INTI_VIDEO_TIME_OUT:// 初始化视频广告超时处理事件
                            // Parses the type back from arg1, marks the timeout, and fails
                            // initialization through OnInitlized, which does nothing if a result
                            // already arrived.
                            OnlineShowData.PushType _type = OnlineShowData.PushType.Parse(msg.arg1);
                            ChannelStatus s = GetStatus(_type);
                            s.isIntializedTimeout = true;// 标记初始化超时
                            Logger.d("[Video]" + GetChannel().GetName() + " > " + _type.name() + " 初始化超时");
                            OnInitlized(_type, false);
                            OnlineAdController.getInstance().SendLog(GetChannel(), mVideoPosition, _type.name() + " Init Timeout(30s)");
                            break;
                        case MSG_INTI_AD_TIME_OUT:// 初始化插屏广告超时处理事件
                            OnlineShowData.PushType _type_ad = OnlineShowData.PushType.Parse(msg.arg1);
                            ChannelStatus s_ad = GetStatus(_type_ad);
                            s_ad.isIntializedTimeout = true;// 标记初始化超时
                            Logger.d("[Ad]" + GetChannel().GetName() + " > " + _type_ad.name() + " 初始化超时");
                            OnInitlized(_type_ad, false);
                            OnlineAdController.getInstance().SendLog(GetChannel(), mAdPosition, _type_ad.name() + " Init Timeout(30s)");
                            break;
                        case MSG_INTI_BANNER_TIME_OUT:// 初始化Banner广告超时处理事件
                            // arg1 here was set by InitBanner as Banner.value plus one.
                            OnlineShowData.PushType _type_banner = OnlineShowData.PushType.Parse(msg.arg1);
                            ChannelStatus s_banner = GetStatus(_type_banner);
                            s_banner.isIntializedTimeout = true;// 标记初始化超时
                            Logger.d("[Banner]" + GetChannel().GetName() + " > " + _type_banner.name() + " 初始化超时");
                            OnInitlized(_type_banner, false);
                            OnlineAdController.getInstance().SendLog(GetChannel(), mBannerPosition, _type_banner.name() + " Init Timeout(30s)");
                            break;
                        case MSG_AD_LOAD_TIMEOUT:
                            // Load timeouts go through OnError, which also notifies the callback
                            // and fails initialization if it is still open.
                            OnError(OnlineShowData.PushType.AD, "load-time-out");
                            StopWait(OnlineShowData.PushType.AD);
                            break;
                        case MSG_VIDEO_LOAD_TIMEOUT:
                            OnError(OnlineShowData.PushType.Video, "load-time-out");
                            StopWait(OnlineShowData.PushType.Video);
                            break;
                        case MSG_HIDE_BANNER:
                            // Hiding keeps the banner views, so ResumeBanner can show them again.
                            if (layout != null)
                                layout.setVisibility(View.GONE);
                            break;
                        case MSG_SHOW_BANNER:
                            if (layout != null)
                                GetBannerContainer();
                            break;
                        case MSG_HIDE_NATIVE:
                            break;
                        case MSG_SHOW_NATIVE:
                            break;
                        case MSG_DESTROY_BANNER:
                            if (layout != null) {
                                // Removes every child, so the banner of whichever channel filled
                                // the shared container is gone.
                                layout.removeAllViews();
                                layout.setVisibility(View.GONE);
                            }
                            OnDestroyBanner();
                            break;
                        case MSG_INTI_NATIVE_TIME_OUT:
                            // The native and open init timers act as load timeouts: they report
                            // through OnError, which also closes initialization as failed.
                            OnError(OnlineShowData.PushType.Native, "加载超时");
                            StopWait(OnlineShowData.PushType.Native);
                            break;
                        case MSG_INTI_OPEN_TIME_OUT:
                            OnError(OnlineShowData.PushType.Open, "加载超时");
                            StopWait(OnlineShowData.PushType.Open);
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    protected int getBannerGravity(int position) {
        // Positions 1 to 9 map to a 3x3 grid read row by row from top-left. For example 3 gives
        // TOP|RIGHT and 7 gives BOTTOM|LEFT; any other value, such as 0, keeps BOTTOM|CENTER.
        int gravity = Gravity.BOTTOM | Gravity.CENTER;
        switch (position) {
            case 1:// 顶部居左
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:// 顶部居中
                gravity = Gravity.TOP | Gravity.CENTER;
                break;
            case 3:// 顶部居右
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 4:// 垂直居中偏左
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 5:// 垂直居中居中
                gravity = Gravity.CENTER;
                break;
            case 6:// 垂直居中居右
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 7:// 底部居左
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 8:// 底部居中
                gravity = Gravity.BOTTOM | Gravity.CENTER;
                break;
            case 9:// 底部居右
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                break;
        }
        return gravity;
    }

}
