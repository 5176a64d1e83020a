/*
 * Static entry point that decides whether an ad request for a position may run and, if so, hands
 * it to OnlineAdController on the main thread. initAd must come first: it stores the context,
 * registers one shared play callback on the channels and triggers data loading. Show looks up the
 * server item for the position, applies play limits, a per-mille rate, cooldowns, a paid-user rule
 * and short re-entry locks, then dispatches by push type to the ShowAd, ShowVideo, ShowNative,
 * ShowOpen or ShowBanner helpers. A lazily built main-looper Handler owns the loading dialog, its
 * delayed close button and timeout, data loading and toasts, sharing static state with those
 * methods.
 */
package com.tencent.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.infos.AdResultCallback;
import com.tencent.ads.infos.impl.AdPlayCallbackImpl;
import com.tencent.ads.models.OnlinePushAdConfig;
import com.tencent.ads.models.OnlineReverseItem;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.toolbiz.PayBiz;
import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.sdk.AdApi;

import java.util.HashMap;
import java.util.Random;

public class OnlineSDKAdApi {

	/**
	 * Message codes handled by the main-looper Handler from GetHandler; each value selects one
	 * case in handleMessage.
	 */
	private static final int MSG_SHOW_LOADING = 1;
	private static final int MSG_HIDE_LOADING = 2;
	private static final int MSG_SET_CAN_CLOSE = 3;
	private static final int MSG_LOAD_DATA = 4;
	private static final int MSG_TIME_OUT = 5;
	private static final int MSG_TOAST = 6;

	/**
	 * Loading timeline: the dialog gains a close button TIME_WAITDIALOG_CANCELABLE ms after it
	 * appears, and a pending load is timed out TIME_WAITDIALOG_AUTO_CLOSE ms after that, 20000 +
	 * 10000 = 30000 ms in all unless HideLoading arrives first.
	 */
	public static final int TIME_WAITDIALOG_AUTO_CLOSE = 10000; // 10秒自动关闭
	public static final int TIME_WAITDIALOG_CANCELABLE = 20000; // 20秒准许关闭

	/**
	 * Set once by initAd; GetContext, the loading dialogs and toasts all read it, so they depend
	 * on initAd having run.
	 */
	private static Context mContext;
	/**
	 * Current loading dialog; created, replaced and cleared only inside the handler, so it is
	 * touched on the main thread.
	 */
	private static ProgressDialog mDialog = null;
	/**
	 * Built lazily by GetHandler on the main looper and then reused for every post and message.
	 */
	private static Handler mHandler = null;

	/**
	 * Returns the context stored by initAd, or null before initAd has run.
	 */
	public static Context GetContext() {
		if (mContext != null) {
			return mContext;
		}
		return null;
	}

	/* 是否使用加密通信方式 */
	public static boolean isEncoding = true;

	/* 同服务器交互ad_version */
	public static String ad_version = "1000";

	/* 是否初始化 */
	private static boolean isInitialized = false;

	/* 是否正在展示插屏 */
	private static boolean isShowAd = false;

	/*是否正在展示视频*/
	private static boolean isShowVideo = false;
	//是否正在展示banner
	private static boolean isShowBanner = false;

	/*视频播放失败再次请求视频广告*/
	public static boolean isVideoTryAgain = false;

	/*是否触发show函数*/
	private static boolean isShowAllAd = false;
	/*banner广告失败再次请求广告*/
	public static boolean isBannerTryAgain = false;

	/* 原生广告展示标识*/
	private static boolean isShowNative = false;


	/*开屏广告展示标识*/
	private static boolean isShowOpen = false;
	/*测试用*/
	public static boolean test= false;
	/* 初始化Activity */
	private static Activity activity;

	/* 按钮显示文案 */
	private static String labLoading = "";
	private static String labClose = "";

    /**
     * Only setActivity writes this field; initAd does not set it.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        OnlineSDKAdApi.activity = activity;
    }

    /**
     * Runs on the main looper after initAd. It gives every channel except Null the same
     * AdPlayCallbackImpl instance, then asks for a data load only when the controller reports no
     * data yet.
     */
    private static Runnable run_Init = new Runnable() {
		@Override
		public void run() {
			AdPlayCallbackImpl adCallBack = new AdPlayCallbackImpl();
			for (int i = 0; i < OnlineChannelType.values().length; i++) {
				OnlineChannelType channel = OnlineChannelType.values()[i];
				// Null serves in this class as the no-channel value, so it gets no callback.
				if (channel != OnlineChannelType.Null)
					OnlineChannelManager.GetChannel(channel).SetCallback(adCallBack);
			}
			// With data already present the load message is not sent, so a repeated run does not
			// reload.
			if (OnlineAdController.getInstance().HasData(PushType.Null)) {
				return;
			}
			// Loading goes through the handler so LoadData runs as a main-thread message.
			GetHandler().sendEmptyMessage(MSG_LOAD_DATA);

		}
	};



	/**
	 * Only the first call has an effect; later calls return at once, even with a different
	 * context.
	 */
	public static void initAd(Context mContext) {
		if (isInitialized) {
			return;
		}
		isInitialized = true;
		Logger.i("initAd");
		OnlineSDKAdApi.mContext = mContext;

		labLoading = "Loading...";
		labClose = "close";

		//查询道具付费状态
		PayBiz.getInstance(mContext);

		// Posting defers channel setup to the main looper, so initAd returns before callbacks are
		// registered and data is requested.
		GetHandler().postDelayed(run_Init, 1);
	}

	/**
	 * Removing queued load messages first collapses several pending requests into this one call.
	 */
	public static void LoadData() {
		GetHandler().removeMessages(MSG_LOAD_DATA);
		OnlineAdController.getInstance().judgeSpf(GetContext());
	}

	/**
	 * A one-second re-entry lock: the first call sets isShowAd, a helper thread clears it after
	 * 1000 ms, and calls in between return doing nothing.
	 */
	private static void ShowAd(final Activity activity,
			final OnlinePushAdConfig config) {
		if (isShowAd) {
			return;
		}
		isShowAd = true;
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					isShowAd = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}

		}.start();
		// The type is set here since Show leaves it unset; the controller call is then posted to
		// the main looper.
		config.type = PushType.AD;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineAdController.getInstance().showAd(activity, config);
			}
		}, 1);
	}
	/**
	 * Same one-second lock as ShowAd but on isShowVideo; it also raises the public isVideoTryAgain
	 * flag before dispatching.
	 */
	private static void ShowVideo(final Activity activity,
			final OnlinePushAdConfig config) {
		if (isShowVideo)
			return;
		isShowVideo = true;
		isVideoTryAgain = true;
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					isShowVideo = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();

		config.type = PushType.Video;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineAdController.getInstance().showVideo(activity, config);
			}

		}, 1);

	}
	/**
	 * Builds a callback whose every method does nothing, letting the string overload of ShowBanner
	 * go through the callback-based one without acting on results.
	 */
	private static AdResultCallback CreateNewAdResultCallback(final String api) {
		return new AdResultCallback() {
			@Override
			public void OnStartPlay(int AdType) {
			}

			@Override
			public void OnSuccess(int AdType) {
			}

			@Override
			public void OnPlaying(int AdType) {
			}

			@Override
			public void OnNoData(int AdType) {
			}

			@Override
			public void OnLimit(int AdType) {
			}

			@Override
			public void OnFail(int AdType) {
			}

			@Override
			public void OnCD(float second, int AdType) {
			}

			@Override
			public void OnVIPSkip(int AdType) {
			}



		};
	}


	/**
	 * Decides whether the ad configured for position may play. Each rejection reports through
	 * callback when it is non-null, usually calls AdApi.sendAdCallBack(0, position) and returns;
	 * only a request that passes every gate reaches a Show helper.
	 */
	public static void Show(final Activity activity, final int position,
			final AdResultCallback callback) {
		OnlineReverseItem data = OnlineAdController.getInstance()
				.CheckTypeOfPosition(position);

		Logger.i("show()");

		// config.type is not set here; ShowAd and ShowVideo set it before dispatch, while Native,
		// Open and Banner build their own config.
		final OnlinePushAdConfig config = new OnlinePushAdConfig();
		config.callback = callback;
		config.position = position;
		config.isConvertFromVideo = false;
		config.signChannel = OnlineChannelType.Null;

		Logger.d("showAd() data---> " + data);
		// No server item: a non-negative position fails, while a negative position still falls
		// back to a video request with signChannel left at Null. Either way the completion
		// listener, when set, is told the request is done.
		if (data == null) {
			if (position >= 0) {
				Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
				if (callback != null) {
					callback.OnFail(PushType.AD.value);
				}
                if (config.type != PushType.Native && config.type != PushType.Banner) {
                    AdApi.sendAdCallBack(0, position);
                }
			} else {
				ShowVideo(activity, config);
			}
			if (AdApi.getOnShowAdCompleteListener() != null) {
				AdApi.getOnShowAdCompleteListener().onShowAdComplete();
			}
			return;
		}
		// Logged once the item exists, before any limit or rate check, so every attempt with a
		// server item counts as a request.
		sendShowAdLog("request_play_ads",data.mPushType, position);

		Logger.d("showAd() data.maxPlayTime---> " + data.maxPlayTime);
		// A maxPlayTime of zero or less means no per-position cap; with a cap of 3 and
		// getPositionTimes returning 3, the call ends in OnLimit.
		if (data.maxPlayTime > 0) {
			if (OnlineAdController.getInstance().getPositionTimes(position) >= data.maxPlayTime) {
				if (callback != null) {
					callback.OnLimit(data.mPushType.value);
				}
                if (config.type != PushType.Native && config.type != PushType.Banner) {
                    AdApi.sendAdCallBack(0, position);
                }
                sendShowAdLog("request_play_ads_failed",data.mPushType, position);
                if (AdApi.getOnShowAdCompleteListener() != null) {
					AdApi.getOnShowAdCompleteListener().onShowAdComplete();
				}
				return;
			}
		}

		Logger.d("showAd() data.mPushType---> " + data.mPushType);
		// An interstitial item with a negative position is flagged as converted from video for the
		// controller.
		if (data.mPushType == PushType.AD && data.position < 0) {
			config.isConvertFromVideo = true;
		}

		if (data.mPushType == PushType.AD) {
			// 概率
			if (new Random().nextInt(1000) >= data.mPushRate) {
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnFail(data.mPushType.value);
				}
				AdApi.sendAdCallBack(0, position);
				return;
			}
		}

		Logger.d("showAd() data.signChannel---> " + data.signChannel);
		// The server can pin a channel; the pin falls back to Null when that channel lacks this ad
		// type or has hit its error limit for it.
		config.signChannel = data.signChannel;
		if (config.signChannel != OnlineChannelType.Null) {
			OnlineBaseChannel signChannel = OnlineChannelManager
					.GetChannel(config.signChannel);
			if (!signChannel.HasAdType(data.mPushType)) {
				Logger.d(config.signChannel + " 没有 " + data.mPushType + " 广告");
				config.signChannel = OnlineChannelType.Null;
			} else if (signChannel.IsErrorMax(data.mPushType)) {
				Logger.d(config.signChannel + " 的 " + data.mPushType
						+ " 广告播放失败次数太多，切换为默认广告");
				config.signChannel = OnlineChannelType.Null;
			}
		}
		// 控制不同类型广告播放冷却
		if((System.currentTimeMillis()-OnlineBaseChannel.times)<1000L* AdApi.ad_video_delay){
			Logger.i("不同类型广告播放冷却中,冷却时间"+AdApi.ad_video_delay);
			if (callback != null) {
				Logger.d("概率控制不显示");
				callback.OnCD(AdApi.ad_video_delay, data.mPushType.value);
			}
            sendShowAdLog("request_play_ads_failed", data.mPushType, data.position);
            AdApi.sendAdCallBack(0, position);
			return;
		}
		if (data.mPushType == PushType.AD) {

		    //付费用户不展示插屏
			if (PayBiz.getInstance(GetContext()).isPay && AdApi.isPayFreeAd) {
				Logger.i("付费用户不展示插屏");
				return;
			}

			// Two-second lock shared by interstitial and video requests through isShowAllAd.
			if (isShowAllAd){
				Logger.i("防止连播，延迟2s后点击有效");
				return;
			}

			// The lock is taken before the new-player and cooldown checks, so a call rejected by
			// them still blocks further interstitial and video requests for 2000 ms.
			isShowAllAd = true;
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowAllAd = false;
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}

			}.start();

			//新玩家游戏时间未超过first_start_time秒，不弹广告
			if((System.currentTimeMillis()-AdApi.firstLoginTime)<=1000*AdApi.first_start_time){
				Logger.i("新玩家游戏时间未超过"+AdApi.first_start_time+"秒，不弹广告");
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnFail(data.mPushType.value);
				}
                AdApi.sendAdCallBack(0, position);
				return;
			}

			// Interstitial cooldown counted from adStartTime in next_show_time seconds; e.g. 60 s
			// with 45 s elapsed ends in OnCD with 60.
			if ((System.currentTimeMillis()-AdApi.adStartTime)<= AdApi.next_show_time*1000) {
				Logger.i("插屏广告冷却中,冷却时间"+ AdApi.next_show_time);
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnCD(AdApi.next_show_time, data.mPushType.value);
				}
				sendShowAdLog("request_play_ads_failed", data.mPushType, data.position);
				AdApi.sendAdCallBack(0, position);
				return;
			}
			ShowAd(activity, config);
		} else if (data.mPushType == PushType.Video) {

            // The video branch takes the same shared lock, here before its cooldown check.
            if (isShowAllAd){
                Logger.i("防止连播，延迟2s后点击有效");
                return;
            }

            isShowAllAd = true;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }

            }.start();

			// On video cooldown the user also gets a short toast through AdApi before OnCD is
			// reported.
			if ((System.currentTimeMillis()-AdApi.videoStartTime)<= AdApi.video_next_show_time*1000L) {
				Logger.i("视频广告冷却中,冷却时间"+ AdApi.video_next_show_time);
                AdApi.toast("please try later!");
                AdApi.sendAdCallBack(0, position);
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnCD(AdApi.video_next_show_time, data.mPushType.value);
				}
                sendShowAdLog("request_play_ads_failed", data.mPushType, data.position);
				return;
			}
			ShowVideo(activity, config);
		} else if(data.mPushType == PushType.Native){
			if ((System.currentTimeMillis()- AdApi.nativeStartTime)<= AdApi.native_next_show_time*1000L) {
				Logger.i("原生广告冷却中,冷却时间"+ AdApi.native_next_show_time);
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnCD(AdApi.native_next_show_time, data.mPushType.value);
				}
                sendShowAdLog("request_play_ads_failed", data.mPushType, data.position);
				AdApi.sendAdCallBack(0, position);
				return;
			}
			ShowNative(activity,position,callback);
		} else if(data.mPushType == PushType.Open){
			if ((System.currentTimeMillis()- AdApi.openStartTime)<= AdApi.open_next_show_time*1000L) {
				Logger.i("开屏广告冷却中,冷却时间"+ AdApi.open_next_show_time);
				if (callback != null) {
					Logger.d("概率控制不显示");
					callback.OnCD(AdApi.open_next_show_time, data.mPushType.value);
				}
                sendShowAdLog("request_play_ads_failed", data.mPushType, data.position);
                AdApi.sendAdCallBack(0, position);
				return;
			}
			ShowOpen(activity,position);
		}else{
			//付费用户不展示banner
			if (PayBiz.getInstance(GetContext()).isPay && AdApi.isPayFreeAd) {
				Logger.i("付费用户不展示banner");
				return;
			}
			ShowBanner(activity,position,callback);
		}
	}

	/**
	 * Overload for callers without a callback; the api string only goes to
	 * CreateNewAdResultCallback.
	 */
	public static void ShowBanner(Activity activity,int position,String api) {
		AdResultCallback callback = CreateNewAdResultCallback(api);
		ShowBanner(activity, position, callback);
	}

	
	/**
	 * Banners have no re-entry lock here; each call marks isBannerTryAgain, builds a fresh config
	 * with signChannel Null and posts the controller call to the main looper.
	 */
	public static void ShowBanner(final Activity activity,final int position, final AdResultCallback callback) {
		isBannerTryAgain = true;
		final OnlinePushAdConfig config = new OnlinePushAdConfig();
		config.callback = callback;
		config.position = position;
		config.isConvertFromVideo = false;
		config.signChannel = OnlineChannelType.Null;
		config.type = PushType.Banner;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineAdController.getInstance().showBanner(activity, config);
			}

		}, 1);

	}

	/**
	 * Acts on whichever channel OnlineBaseChannel last recorded as showing a banner; with none it
	 * does nothing, and any exception from the channel is printed and swallowed.
	 */
	public static void HideBanner() {

		try{
			if (OnlineBaseChannel.mCurrentBannerChannel == null)
				return;

			OnlineBaseChannel.mCurrentBannerChannel.HideBanner();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * One-second lock on isShowNative as in ShowAd; a call during the lock is dropped without
	 * calling back.
	 */
	public static void ShowNative(final Activity activity, final int position, final AdResultCallback callback) {
		if (isShowNative)
			return;
		isShowNative = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					isShowNative = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		final OnlinePushAdConfig config = new OnlinePushAdConfig();
		config.callback = callback;
		config.position = position;
		config.isConvertFromVideo = false;
		config.signChannel = OnlineChannelType.Null;
		config.type = PushType.Native;

		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineAdController.getInstance().showNative(activity, config);
			}

		}, 1);
	}
	/**
	 * Unlike the other helpers, a call during the one-second isShowOpen lock still fires the
	 * completion listener when one is set.
	 */
	public static void ShowOpen(final Activity activity, final int position) {
		if (isShowOpen){
			if (AdApi.getOnShowAdCompleteListener() != null) {
				AdApi.getOnShowAdCompleteListener().onShowAdComplete();
			}
			return;
		}
		isShowOpen = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					isShowOpen = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		// The open-screen config carries only type and position; callback and signChannel keep the
		// defaults OnlinePushAdConfig gives them.
		final OnlinePushAdConfig config = new OnlinePushAdConfig();
		config.type = PushType.Open;
		config.position = position;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineAdController.getInstance().showOpen(activity, config);
			}

		}, 1);
	}

	/**
	 * Does nothing when no native channel is recorded; exceptions from the channel are not caught
	 * here.
	 */
	public static void HideNative() {
		if (OnlineBaseChannel.mCurrentNativeChannel == null)
			return;

		OnlineBaseChannel.mCurrentNativeChannel.HideNative();
	}


	/**
	 * DestroyBanner and ResumeBanner forward to the recorded banner channel and do nothing when
	 * there is none.
	 */
	public static void DestroyBanner() {
		if (OnlineBaseChannel.mCurrentBannerChannel == null)
			return;
		OnlineBaseChannel.mCurrentBannerChannel.DestroyBanner();
	}

	public static void ResumeBanner() {
		if (OnlineBaseChannel.mCurrentBannerChannel == null)
			return;
		OnlineBaseChannel.mCurrentBannerChannel.ResumeBanner();
	}

	/**
	 * Reports false when no banner channel is recorded, otherwise asks that channel.
	 */
	public static boolean HasBannerShow() {
		if (OnlineBaseChannel.mCurrentBannerChannel == null)
			return false;
		else
			return OnlineBaseChannel.mCurrentBannerChannel.HasBannerShow();
	}

	/**
	 * Only when AdApi.isloading equals "on" does it record which channel and type are loading and
	 * queue the dialog; that recorded pair is what HideLoading and the timeout use.
	 */
	public static void ShowLoading(OnlineChannelType channel, PushType pushType) {
		if ("on".equals(AdApi.isloading)) {
			mCurLoadingChannel = channel;
			mCurLoadPushType = pushType;
			GetHandler().sendEmptyMessage(MSG_SHOW_LOADING);
		}
	}

	/**
	 * A hide from a channel or type other than the recorded one is ignored, so one load cannot
	 * close another's dialog. A match cancels the pending timeout and resets the pair to Null.
	 */
	public static void HideLoading(OnlineChannelType channel, PushType mPushType) {
		if ("on".equals(AdApi.isloading)) {
			if (mCurLoadingChannel != channel
					|| mCurLoadPushType != mPushType) {
				return;
			}
			GetHandler().removeMessages(MSG_TIME_OUT);
			GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
			mCurLoadPushType = PushType.Null;
			mCurLoadingChannel = OnlineChannelType.Null;
		}
	}

	/**
	 * Pair describing the current load; null and Video are only initial values, replaced by the
	 * first ShowLoading.
	 */
	private static OnlineChannelType mCurLoadingChannel = null;
	private static PushType mCurLoadPushType = PushType.Video;

	/**
	 * Play log with the channel as value1, the numeric push type as value2 and the position as
	 * value3, sent only when AdApi.sendAdPlayLog is on. A null channel or push type throws on
	 * first use and the catch drops the log without a trace.
	 */
	public static void sendShowAdLog(String eventName,OnlineChannelType channelType ,PushType pushType,int position) {

	    try {
            if (AdApi.sendAdPlayLog) {
                HashMap<String, Object> hashMap = new HashMap<>();
                String value1 = channelType.getChannel_Type() + "";
                if (!TextUtils.isEmpty(value1)) {
                    hashMap.put("value1", value1);
                }
                // String concatenation turns a null into "null", so these emptiness checks pass
                // and a null push type fails at pushType.value instead.
                String value2 = pushType + "";
                if (!TextUtils.isEmpty(value2)) {
                    hashMap.put("value2", pushType.value + "");
                }
                String value3 = position + "";
                if (!TextUtils.isEmpty(value3)) {
                    hashMap.put("value3", position + "");
                }
                Logger.i(eventName + " value1 = " + channelType.getChannel_Type() + " value2 = " + pushType.value + " value3 = " + position);
                AdApi.commonLog(eventName.trim(), hashMap);
            }
        }catch (Exception e){

        }
	}

	/**
	 * Same as the four-argument form without value1; Show uses it before a channel is chosen.
	 */
	public static void sendShowAdLog(String eventName,PushType pushType,int position) {

		try {
			if (AdApi.sendAdPlayLog) {
				HashMap<String, Object> hashMap = new HashMap<>();
				String value2 = pushType + "";
				if (!TextUtils.isEmpty(value2)) {
					hashMap.put("value2", pushType.value + "");
				}
				String value3 = position + "";
				if (!TextUtils.isEmpty(value3)) {
					hashMap.put("value3", position + "");
				}
				Logger.i(eventName + " value2 = " + pushType.value + " value3 = " + position);
				AdApi.commonLog(eventName.trim(), hashMap);
			}
		}catch (Exception e){

		}
	}

	/**
	 * Passes a caller-built map through, gated on AdApi.sendAdInitLog rather than the play-log
	 * flag.
	 */
	public static void sendShowAdLog(String eventName, HashMap<String, Object> hashMap) {
		try {
			if (AdApi.sendAdInitLog) {
				AdApi.commonLog(eventName.trim(), hashMap);
			}
		}catch (Exception e){

		}
	}

    /**
     * No flag gates click logs; they always go to AdApi.commonLog, and a null eventName is
     * absorbed by the catch.
     */
    public static void sendAdClickLog(String eventName, HashMap<String, Object> hashMap) {
        try {
            AdApi.commonLog(eventName.trim(), hashMap);
        }catch (Exception e){

        }
    }

	/**
	 * Can be called from any thread: the text rides in Message.obj and the MSG_TOAST case shows it
	 * on the main looper with the stored context.
	 */
	public static void toast(String msg){
		Message message = new Message();
		message.what = MSG_TOAST;
		message.obj = msg;
		GetHandler().sendMessage(message);
	}


	/**
	 * Lazily creates the shared Handler on the main looper, so every case below runs on the UI
	 * thread, where dialogs and toasts are built.
	 */
	private static Handler GetHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						// First stage: a dialog the user cannot dismiss, with a message queued to
						// swap in a closable one after TIME_WAITDIALOG_CANCELABLE ms. isPlaying
						// stays true while it is up.
						case MSG_SHOW_LOADING: {
							OnlineDataCenter.isPlaying = true;
							// 显示loadding
							mDialog = new ProgressDialog(mContext);
							mDialog.setCancelable(false);
							mDialog.setMessage(labLoading);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							GetHandler().sendEmptyMessageDelayed(MSG_SET_CAN_CLOSE,
									TIME_WAITDIALOG_CANCELABLE);
							break;
						}
						// Removing the queued close-button message keeps a finished load from
						// reopening a dialog 20 seconds later.
						case MSG_HIDE_LOADING:
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
                            OnlineDataCenter.isPlaying = false;
							GetHandler().removeMessages(MSG_SET_CAN_CLOSE);
							GetHandler().removeMessages(MSG_HIDE_LOADING);
							break;
						// Second stage: the first dialog is replaced by one with a close button,
						// and a timeout is queued TIME_WAITDIALOG_AUTO_CLOSE ms out. Any
						// dismissal, by button or by hide, clears isPlaying and pending hide
						// messages.
						case MSG_SET_CAN_CLOSE: {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							mDialog = new ProgressDialog(mContext);
							mDialog.setMessage(labLoading);
							mDialog.setCancelable(false);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
									labClose, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
                                                            int which) {
											// Pressing close times out the load at once instead of
											// waiting out the remaining delay, which is dropped.
											dialog.dismiss();
											// 关闭，且抛弃
											GetHandler().removeMessages(MSG_TIME_OUT);
											GetHandler().sendEmptyMessage(MSG_TIME_OUT);
											mDialog = null;
										}
									});
							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) {
									GetHandler().removeMessages(MSG_HIDE_LOADING);
                                    OnlineDataCenter.isPlaying = false;
								}
							});
							mDialog.show();
							GetHandler().sendEmptyMessageDelayed(MSG_TIME_OUT,
									TIME_WAITDIALOG_AUTO_CLOSE);
							break;
						}
						case MSG_LOAD_DATA:
							LoadData();
							break;
						// Tells the recorded channel its load of mCurLoadPushType timed out, then
						// hides the dialog; it relies on ShowLoading having set
						// mCurLoadingChannel.
						case MSG_TIME_OUT:
							OnlineChannelManager.GetChannel(mCurLoadingChannel)
									.TimeOut(mCurLoadPushType);
							GetHandler().sendEmptyMessage(MSG_HIDE_LOADING);
							break;

						case MSG_TOAST:
							Toast.makeText(GetContext(),(String)msg.obj,Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}
}
