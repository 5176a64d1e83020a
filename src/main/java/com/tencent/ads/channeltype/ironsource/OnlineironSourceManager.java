/*
 * Adapts the ironSource mediation SDK to the shared channel base, so that its interstitials and
 * rewarded videos report load, show, click, reward and close events through the base callbacks.
 * InitVideo and InitAd each first ask OnlineAdController whether this channel should serve that
 * type. They then read the app key from config, init the SDK for one ad unit and attach a
 * listener. Failed loads post delayed messages to a main-looper Handler, which calls back into
 * RequestAd or InitVideo. A show records videoPosition or adPosition so that later click callbacks
 * can report where the ad appeared.
 */
package com.tencent.ads.channeltype.ironsource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;

public class OnlineironSourceManager extends OnlineBaseChannel {

	/**
	 * Created lazily in getInstance without synchronization; the private constructor routes every
	 * caller through it.
	 */
	private static OnlineironSourceManager instance;

	/**
	 * Empty means not configured. Both init paths fill it from the "ironsource" config entry only
	 * while it is still empty, so one read serves video and interstitial alike.
	 */
	private String ironSourceAppkey = "";

	/**
	 * Position passed to ShowVideo, kept for click reporting. -1 means no recorded show, and it is
	 * set back on close or show failure.
	 */
	private int videoPosition = -1;
	/**
	 * Set only by the reward callback and read at close, so OnClose reports whether the reward was
	 * earned.
	 */
	private boolean videoSuccess = false;
	/**
	 * Interstitial counterpart of videoPosition, reset when the ad closes.
	 */
	private int adPosition = -1;

	public static OnlineironSourceManager getInstance() {
		if (instance == null) {
			instance = new OnlineironSourceManager();
		}
		return instance;
	}

	private OnlineironSourceManager() {
		super();
	}

	/**
	 * Message codes handled in GetHandler: 1 runs RequestAd, 2 re-runs InitVideo and 3 re-runs
	 * InitAd.
	 */
	private static final int MSG_LOAD_AD = 1;
	private static final int MSG_LOAD_VIDEO = 2;
	private static final int MSG_REFRESH_AD = 3;

	@Override
	public void InitVideo() {

		super.InitVideo();
		try {
			boolean initVideo = OnlineAdController.getInstance()
					.isRequestAd(OnlineChannelType.ironsource,
							OnlineShowData.PushType.Video);
			if (!initVideo) {
				Logger.d("IronSourceVideo根据配置，无需初始化");
				OnInitlized(PushType.Video, false);
				return;
			}

			if ("".equals(ironSourceAppkey)) {
				ironSourceAppkey = OnlineDataCenter.GetStringFromConfig(
						"ironsource", "");
			}

			if ("".equals(ironSourceAppkey)) {
				Logger.d("[InitAd]IronSource 视频没有配置cha.chg");
				OnInitlized(PushType.Video, false);
				return;
			}

			Logger.d("ironsource initVideo ironSourceAppkey = "
					+ ironSourceAppkey);

			// Each pass through InitVideo, including retries from MSG_LOAD_VIDEO, inits the SDK
			// again and replaces the rewarded listener.
			IronSource.init(OnlineSDKAdApi.getActivity(), ironSourceAppkey,
					IronSource.AD_UNIT.REWARDED_VIDEO);
			IronSource.setRewardedVideoListener(new RewardedVideoListener() {
				@Override
				public void onRewardedVideoAdOpened() {
					Log.i("Logger", "onRewardedVideoAdOpened");
					OnStart(PushType.Video);
					hasShowAd(PushType.Video, "ironsource");
				}

				@Override
				public void onRewardedVideoAdClosed() {
					Log.i("Logger", "onRewardedVideoAdClosed");
					OnClose(PushType.Video, videoSuccess);

					// Reset after reporting, so the next video does not inherit this one's
					// position or reward flag.
					videoPosition = -1;
					videoSuccess = false;
				}

				@Override
				public void onRewardedVideoAvailabilityChanged(
						boolean isAvailable) {
					Log.i("Logger", "ironsource onRewardedVideoAvailabilityChanged "
							+ isAvailable);
					if (isAvailable) {
						OnLoaded(PushType.Video, "ironsource",
								ironSourceAppkey);
					} else {
						OnError(PushType.Video, "");
						ChannelStatus channelStatus = GetStatus(PushType.Video);
						// Retries only while the status shows fewer than three failures. A count
						// of 0, 1 or 2 schedules InitVideo again after 60 seconds; at 3 the
						// retries stop.
						if (channelStatus.loadFailTimes < 3) {
							GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO,
									60 * 1000);
						}
					}
				}

				@Override
				public void onRewardedVideoAdStarted() {
					// The start was already reported when the video opened.
					Log.i("Logger", "onRewardedVideoAdStarted");
				}

				@Override
				public void onRewardedVideoAdEnded() {
					Log.i("Logger", "onRewardedVideoAdEnded");
				}

				@Override
				public void onRewardedVideoAdRewarded(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdRewarded");
					videoSuccess = true;
					OnCompletion(PushType.Video);
					OnVideoComplete(PushType.Video,
							"ironsource");
				}

				@Override
				public void onRewardedVideoAdShowFailed(IronSourceError error) {
					Log.i("Logger", "onRewardedVideoAdShowFailed");
					OnError(PushType.Video, error.getErrorMessage());
					// A failed show never reaches onRewardedVideoAdClosed, so the loading
					// indicator is hidden and the close is reported here with no reward.
					OnlineSDKAdApi.HideLoading(OnlineChannelType.ironsource, PushType.Video);
					OnClose(PushType.Video, false);
					videoPosition = -1;
				}

				@Override
				public void onRewardedVideoAdClicked(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdClicked");
					// Clicks arriving with no recorded position are not reported.
					if (videoPosition != -1) {
						onClicked(PushType.Video, "ironsource",
								videoPosition);
					}
				}
			});

		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
			// 对于CLASS_NOT_FOUND这样的Error忽略之
		}

	}

	@Override
	public void InitAd() {
		super.InitAd();
		try {
			boolean initAd = OnlineAdController.getInstance().isRequestAd(
					OnlineChannelType.ironsource, OnlineShowData.PushType.AD);
			Logger.d("ironsource initAd = " + initAd);
			if (!initAd) {
				Logger.d("IronSourceAD根据配置，无需初始化");
				OnInitlized(PushType.AD, false);
				return;
			}

			if ("".equals(ironSourceAppkey)) {
				ironSourceAppkey = OnlineDataCenter.GetStringFromConfig(
						"ironsource", "");
			}

			if ("".equals(ironSourceAppkey)) {
				Logger.d("[InitAd]IronSource 插屏没有配置cha.chg");
				OnInitlized(PushType.AD, false);
				return;
			}

			Logger.d("ironsource initAd ironSourceAppkey = " + ironSourceAppkey);
			// With no activity the SDK is not inited. This is handled like a load failure, and the
			// retry posts MSG_LOAD_AD, which goes through RequestAd rather than back into InitAd.
			if (OnlineSDKAdApi.getActivity() == null) {
				OnError(PushType.AD, "");
				ChannelStatus channelStatus = GetStatus(PushType.AD);
				if (channelStatus.loadFailTimes < 3) {
					GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
				}
				// StartInitOther runs only when the count is exactly 2, alongside the retry
				// scheduled above.
				if(channelStatus.loadFailTimes == 2)
				{
					OnlineChannelManager.StartInitOther();
				}
			} else {
				IronSource.init(OnlineSDKAdApi.getActivity(), ironSourceAppkey,
						IronSource.AD_UNIT.INTERSTITIAL);
				IronSource.setInterstitialListener(interstitialListener);
				// The load starts right after init, so onInterstitialAdReady can mark the channel
				// loaded.
				IronSource.loadInterstitial();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
			// 对于CLASS_NOT_FOUND这样的Error忽略之
		}
	}

	/**
	 * Runs from MSG_LOAD_AD. It loads a new interstitial only when OnlineChannelManager holds no
	 * cached AD entries. Otherwise it reposts itself every 10 seconds until that list is empty.
	 */
	private void RequestAd() {
		try {
			// 如果缓存中没有了，则开始请求
			if (OnlineChannelManager.maps.get(PushType.AD).size() == 0) {
				if (ironSourceAppkey != null) {
					IronSource.loadInterstitial();
				}
			} else {
				// 否则，开始倒计时
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10 * 1000);
			}
		} catch (Exception e) {
			// Any exception, for example when the map has no AD list, falls back to loading
			// directly.
			Logger.printStackTrace(e);
			if (ironSourceAppkey != null) {
				IronSource.loadInterstitial();
			}
		} catch (Error e) {
		}
	}

	/**
	 * Attached to the SDK on each InitAd call.
	 */
	private InterstitialListener interstitialListener = new InterstitialListener() {
		@Override
		public void onInterstitialAdReady() {// 加载完成后回调
			Log.i("Logger", "ironsource Ad onInterstitialAdReady");
			OnLoaded(PushType.AD, "ironsource",
					ironSourceAppkey);
		}

		@Override
		public void onInterstitialAdLoadFailed(IronSourceError error) {// 加载失败后回调
			Log.i("Logger", "ironsource Ad onInterstitialAdLoadFailed"
					+ error.getErrorMessage());
			OnError(PushType.AD, "" + error.getErrorMessage());
			ChannelStatus channelStatus = GetStatus(PushType.AD);
			if (channelStatus.loadFailTimes < 3) {
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
			}
			if(channelStatus.loadFailTimes == 2)
			{
				OnlineChannelManager.StartInitOther();
			}
		}

		@Override
		public void onInterstitialAdOpened() {// 展示广告成功后回调
			Log.i("Logger", "onInterstitialAdOpened");
			OnStart(PushType.AD);
			hasShowAd(PushType.AD, "ironsource");
		}

		@Override
		public void onInterstitialAdClosed() {// 关闭广告后回调
			Log.i("Logger", "onInterstitialAdClosed");
			// An immediate MSG_LOAD_AD queues the next interstitial. Completion is reported before
			// the close, and the close always passes true because an interstitial has no reward
			// condition.
			GetHandler().sendEmptyMessage(MSG_LOAD_AD);
			OnCompletion(PushType.AD);
			OnClose(PushType.AD, true);
			adPosition = -1;
		}

		@Override
		public void onInterstitialAdShowSucceeded() {
			Log.i("Logger", "onInterstitialAdShowSucceeded");
		}

		@Override
		public void onInterstitialAdShowFailed(IronSourceError error) {
			Log.i("Logger", "onInterstitialAdShowFailed");
			// A show failure feeds the same failure count and retry path as a load failure.
			OnError(PushType.AD, "" + error);
			ChannelStatus channelStatus = GetStatus(PushType.AD);
			if (channelStatus.loadFailTimes < 3) {
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
			}
			if(channelStatus.loadFailTimes == 2)
			{
				OnlineChannelManager.StartInitOther();
			}
		}

		@Override
		public void onInterstitialAdClicked() {
			Log.i("Logger", "onInterstitialAdClicked");
			if (adPosition != -1) {
				onClicked(PushType.AD, "ironsource", adPosition);
			}
		}
	};

	/**
	 * Built on the first GetHandler call and bound to the main looper, so retries and re-inits run
	 * on the UI thread whichever thread posted them.
	 */
	private Handler mHandler = null;

	private Handler GetHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					// The case work runs before super.dispatchMessage. Unknown codes only reach
					// the default dispatch.
					switch (msg.what) {
					case MSG_LOAD_AD:
						boolean initAd = OnlineAdController.getInstance()
								.isRequestAd(OnlineChannelType.ironsource,
										OnlineShowData.PushType.AD);
						Logger.d("ironsource initAd = " + initAd);
						// The controller is checked again at retry time, because the config may
						// have switched this channel off since the message was posted.
						if (initAd) {
							RequestAd();
						}
						break;
					case MSG_LOAD_VIDEO:
						boolean initVideo = OnlineAdController.getInstance()
								.isRequestAd(OnlineChannelType.ironsource,
										OnlineShowData.PushType.Video);
						if (initVideo) {
							InitVideo();
						}
						break;
					case MSG_REFRESH_AD:
						InitAd();
						break;

					}
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}

	@Override
	public void ShowAd(Activity activity, int position) {
		super.ShowAd(activity, position);
		try {
			// When nothing is ready, nothing is shown and adPosition keeps its old value.
			// Exceptions and Errors are swallowed.
			if (IronSource.isInterstitialReady()) {
				adPosition = position;
				IronSource.showInterstitial();
			}
		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	@Override
	public void ShowVideo(Activity activity, int position) {
		super.ShowVideo(activity, position);
		try {
			if (IronSource.isRewardedVideoAvailable()) {
				videoPosition = position;
				IronSource.showRewardedVideo();
			} else {
				Logger.d("ironsource视频还没有加载成功");
				OnlineSDKAdApi.HideLoading(OnlineChannelType.ironsource,
						PushType.Video);
			}

		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	@Override
	public OnlineChannelType GetChannel() {
		return OnlineChannelType.ironsource;
	}

	@Override
	public boolean CanPlay(PushType type) {
		// Playable only with a configured app key and an ad reported ready by the SDK. Any other
		// type returns false.
		switch (type) {
		case AD:
			return !"".equals(ironSourceAppkey)
					&& IronSource.isInterstitialReady();
		case Video:
			return !"".equals(ironSourceAppkey)
					&& IronSource.isRewardedVideoAvailable();
		}
		return false;
	}

	@Override
	public boolean HasAdType(PushType type) {
		// Only AD and Video are served by this channel.
		switch (type) {
		case AD:
		case Video:
			return true;
		}
		return false;
	}

}
