/*
 * Picks which ad network channel serves each ad request and reports the result to the app through
 * a Handler on the main thread. Config JSON comes from SharedPreferences or a bundled asset
 * (loadLocalData). It is refreshed from the server on a background thread (loadNetData). Parsing
 * fills Datas, ReverseList, OnlineDataCenter.serverControl and many static AdApi fields, then
 * posts MSG_DATA_COMPLETED so the channels initialise. The show methods store the request config
 * and post MSG_PLAY or MSG_NO_DATA; the handler runs TryShowAd, which asks getNextShowChannel for
 * a channel and can swap a reward video for a full-screen ad. Channels answer through OnStartPlay,
 * OnPlaySuccess, OnPlayFailed and OnPlaying, which find the stored config by type and position and
 * forward to its callback.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.Assets;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adself.util.FileUtil;
import com.tencent.ads.dialog.AdBreakeDialog;
import com.tencent.ads.listener.AdTimeListener;
import com.tencent.ads.models.OnlineAdInfo;
import com.tencent.ads.models.OnlineBiddingAd;
import com.tencent.ads.models.OnlinePushAdConfig;
import com.tencent.ads.models.OnlineReverseItem;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.net.OnlineADNet;
import com.tencent.ads.util.JsonUtils;
import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.sdk.AdApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAdController
{
	// 没有数据
	private static final int MSG_NO_DATA = 1;
	// 播放
	private static final int MSG_PLAY = 2;

	/**
	 * Message codes read by the switch in GetHandler; MSG_AD_INFO runs loadLocalData and
	 * MSG_DATA_COMPLETED starts channel initialisation.
	 */
	private static final int MSG_DATA_COMPLETED = 4;
	private static final int MSG_PLAY_FAILED = 5;
	private static final int MSG_PLAY_SUCCESS = 6;
	private static final int MSG_PLAY_PLAYING = 8;
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	private static final int MSG_LOAD_NTE_DATA = 10;
	private static final int MSG_AD_INFO = 11;
	private static final int MSG_START_PLAY = 12;
	
	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static OnlineAdController instance;

	public static final int SERVER_NO_AD = 1;
	public static final int AD_COOLING = 2;
	public static final int VIDEO_TO_AD_COOLING = 3;
	public static final int PLAYFAILED = 4;
	public static final int AD_PASS = 7;
	public static final int AD_PASS_CLICK = 8;

	// 封面互转配置，按位置索引
	private HashMap<Integer, OnlineReverseItem> ReverseList = new HashMap<Integer, OnlineReverseItem>();

	// 控制数据
	private HashMap<OnlineShowData.PushType, OnlineShowData> Datas = null;

	// 位置配置数据
	private HashMap<String, OnlinePushAdConfig> mConfigMap = new HashMap<String, OnlinePushAdConfig>();

	/**
	 * Re-entry guard for loadLocalData; while it is true, loadLocalData returns at once without
	 * parsing.
	 */
	private boolean isLoadingData = false;
	/**
	 * Set once a parsed config contains a status field, whatever its value; while it is true,
	 * MSG_NO_DATA no longer asks OnlineSDKAdApi to reload data.
	 */
	private boolean isServerNoConfig = false;
	// 封面互转时间间隔
	private long ReverseBannerCD = 0;
	/**
	 * Time in ms of the last successful full-screen show whose config was converted from video;
	 * GetReverseBannerInCD measures the cooldown from here.
	 */
	private long lastReverseBanner = 0;

	/**
	 * Built lazily by GetHandler on the main looper, so app callbacks always arrive on the UI
	 * thread, in the order they were posted.
	 */
	private Handler mHandler = null;
	/**
	 * Activity from the most recent show call; TryShowAd and the break-dialog listener present ads
	 * on it.
	 */
	private Activity activity;
	//是否拉取facebook广告
	public int fb_is_show = 0;
	//是否拉取admob广告
	public int admob_is_show = 1;
	
	/**
	 * In-memory show counts keyed as channel name, underscore, push type name; static and not
	 * persisted, so counts last only as long as the process.
	 */
	private static HashMap<String, Integer> timesMap;
	
	/**
	 * True only while TryShowAd has replaced a reward-video request with a full-screen channel;
	 * TryShowAd clears it on entry.
	 */
	public boolean isFullToVideo = false;
	
	//native，小封面上一次的展示的位置
	public int lastNativePosition = -100;
	//native，小封面当前展示的位置
	public int currentNativePosition = 0;
	//native，小封面还没有展示，在等待展示
	public boolean isNativeWaitShow = true;

	public static OnlineAdController getInstance()
	{
		if (instance == null)
			instance = new OnlineAdController();
		return instance;
	}
	
	private OnlineAdController()
	{
		
	}

	// 判断当前位置所属类型
	public OnlineReverseItem CheckTypeOfPosition(int position)
	{
		// Returns the cover-swap item parsed from coverParam for this position, or null when the
		// position has none.
		if (ReverseList.containsKey(position))
			return ReverseList.get(position);
		return null;
	}

	/**
	 * Returns the live map rather than a copy; it is null until the first AddData call.
	 */
	public HashMap<OnlineShowData.PushType, OnlineShowData> GetDatas()
	{
		return Datas;
	}

	public HashMap<Integer, OnlineReverseItem> GetReverts()
	{
		return ReverseList;
	}

	public String getPosition(String channelName)
	{
		// Keys in mConfigMap are type_position strings built by AddPushConfig, so a lookup hits
		// only when passed such a key; a miss returns an empty string.
		if (mConfigMap.containsKey(channelName))
			return "" + mConfigMap.get(channelName).position;
		else
			return "";
	}

	@SuppressWarnings("boxing")
	private void AddPushConfig(OnlinePushAdConfig config)
	{
		if (config == null)
			return;
		// Key is the type's string form, an underscore and the position, e.g. position 3 gives
		// "<type>_3". A later request with the same pair replaces the earlier config, so callbacks
		// go to the newest caller.
		String key = config.type + "_" + config.position;
		mConfigMap.put(key, config);
	}

	@SuppressWarnings("boxing")
	private OnlinePushAdConfig GetConfig(PushType type, int position)
	{
		// Must build the same key as AddPushConfig; returns null when no request for this pair was
		// stored, and the handler then skips the callback.
		String key = type + "_" + position;
		if (mConfigMap.containsKey(key))
		{
			return mConfigMap.get(key);
		}
		return null;
	}

	//获取小封面到大封面的展示间隔
	public long GetReverseBannerInCD()
	{
		// Remaining cooldown in ms: e.g. ReverseBannerCD 30000 and a last show 10000 ms ago give
		// 20000. Zero or a negative value means the wait is over.
		long v = (System.currentTimeMillis() - lastReverseBanner);
		return ReverseBannerCD - v;
	}

	public void AddData(OnlineShowData data)
	{
		// Each PushType holds one entry, so a later data object of the same type replaces the
		// earlier one.
		if (Datas == null)
			Datas = new HashMap<OnlineShowData.PushType, OnlineShowData>();
		Datas.put(data.getType(), data);
	}

	public boolean HasData(OnlineShowData.PushType type)
	{
		// PushType.Null only asks whether any data is loaded. Other types need an entry with at
		// least one ad info. An exception, such as getAdInfos returning null, also yields false.
		try
		{
			if (Datas == null)
				return false;
			if (Datas.isEmpty())
				return false;
			// null -> 是展示无所谓type类型
			if (type == PushType.Null)
				return true;
			if (Datas.containsKey(type))
			{
				OnlineShowData data = Datas.get(type);
				if (data.getAdInfos().size() > 0)
					return true;
				else
					return false;
			} else
				return false;
		} catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * While OnlineDataCenter.isPlaying is set, the request is answered with OnPlaying instead of
	 * being queued. Otherwise the decision is posted to the main handler, so TryShowAd runs later
	 * on the UI thread.
	 */
	public void showAd(Activity activity, OnlinePushAdConfig config)
	{
		Logger.e("showAd : "+config.position+"=>"+config.type.value);
		this.activity = activity;
		
		AddPushConfig(config);
		
		if (OnlineDataCenter.isPlaying)
		{
			OnPlaying(config);
			return;
		}
		
		Message message = new Message();
		message.obj = config;
		// This only checks that full-screen data exists; whether a channel is actually free is
		// decided later in TryShowAd.
		if (HasData(PushType.AD))
			message.what = MSG_PLAY;
		else
			message.what = MSG_NO_DATA;
		
		GetHandler().sendMessage(message);
	}
	
	/**
	 * Follows the same flow as showAd, using reward-video data. When video data is missing
	 * entirely, MSG_NO_DATA is posted and no full-screen substitute is tried, because the
	 * substitution lives in TryShowAd.
	 */
	public void showVideo(Activity activity, OnlinePushAdConfig config)
	{
		Logger.e("showVideo : "+config.position+"=>"+config.isConvertFromVideo);
		this.activity = activity;
		
		AddPushConfig(config);
		
		if (OnlineDataCenter.isPlaying)
		{
			OnPlaying(config);
			return;
		}
		
		Message message = new Message();
		message.obj = config;
		if (HasData(PushType.Video))
		{
			message.what = MSG_PLAY;
		}
		else
			message.what = MSG_NO_DATA;
		
		GetHandler().sendMessage(message);
	}
	
	/**
	 * Banner, native and open requests skip the isPlaying check, so they are queued even while
	 * another ad plays.
	 */
	public void showBanner(Activity activity, OnlinePushAdConfig config)
	{
		this.activity = activity;
		Logger.e("showBanner : "+config.position+"=>"+config.isConvertFromVideo);
		
		AddPushConfig(config);
		
		Message message = new Message();
		message.obj = config;
		if(HasData(PushType.Banner))
			message.what = MSG_PLAY;
		else
            message.what = MSG_NO_DATA;
		
		GetHandler().sendMessage(message);
	}
	
	public void showNative(Activity activity, OnlinePushAdConfig config)
	{
		this.activity = activity;
		Logger.e("showNative : "+config.position+"=>"+config.isConvertFromVideo);
		
		AddPushConfig(config);
		
		Message message = new Message();
		message.obj = config;
		if(HasData(PushType.Native))
			message.what = MSG_PLAY;
		else
            message.what = MSG_NO_DATA;
		
		GetHandler().sendMessage(message);
	}
	
	public void showOpen(Activity activity, OnlinePushAdConfig config)
	{
		this.activity = activity;
		Logger.e("showOpen : "+config.position+"=>"+config.isConvertFromVideo);
		
		AddPushConfig(config);
		
		Message message = new Message();
		message.obj = config;
		if(HasData(PushType.Open))
			message.what = MSG_PLAY;
		else
            message.what = MSG_NO_DATA;
		
		GetHandler().sendMessage(message);
	}

	/**
	 * Reports readiness without showing anything. It first looks for a video channel below its max
	 * count that CanPlay. Outside the full-screen cooldown, it then looks for an AD channel that
	 * passes the same filters TryShowAd uses for its substitute. A missing data entry throws
	 * inside the try and gives false.
	 */
	public boolean checkVideoIsReadyToPlay() {
        try {
            OnlineShowData data = Datas.get(PushType.Video);
            List<OnlineAdInfo> list = data.getAdInfos();
            for (OnlineAdInfo info : list) {
                OnlineChannelType channel = info.GetChannel();
                if (channel == OnlineChannelType.Null)
                    continue;
                int times = getChannelTimes(channel, PushType.Video);
                // getMaxTimes is the cap for this channel and type; a count equal to the cap
                // already excludes the channel.
                if (times >= info.getMaxTimes()) {
                    continue;
                } else {
                    if (OnlineChannelManager.GetChannel(channel).CanPlay(PushType.Video)) {
						return true;
                    }
                }
            }
			//如果激励里没有，判断全屏里是否有
            if (System.currentTimeMillis() - AdApi.rewardAdStartTime < AdApi.next_show_time * 1000) {
                Logger.i("广告冷却中,冷却时间" + AdApi.next_show_time);
                return false;
            }
			OnlineShowData adData = Datas.get(PushType.AD);
			List<OnlineAdInfo> AdList = adData.getAdInfos();
			for (OnlineAdInfo info : AdList) {
				OnlineChannelType channel = info.GetChannel();
				if (channel == OnlineChannelType.Null)
					continue;
				// Channels turned off by admob_is_show or fb_is_show, and the sprinkle channel,
				// are never offered as a video substitute.
				if(channel == OnlineChannelType.admob) {
					//admob是否展示的开关
					if(admob_is_show == 0) {
						continue;
					}
				}
				if (channel == OnlineChannelType.facebook) {
					//facebook是否展示的开关
					if(fb_is_show == 0) {
						continue;
					}
				}
				if (channel == OnlineChannelType.sprinkle) {
					continue;
				}
				int times = getChannelTimes(channel, PushType.AD);
				if (times >= info.getMaxTimes()) {
					continue;
				} else {
					if (OnlineChannelManager.GetChannel(channel).CanPlay(PushType.AD)) {
						return true;
					}
				}
			}
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return false;
    }
	
	/**
	 * Unlike the video substitute check, this applies neither of the two switches and does not
	 * skip sprinkle. It also overwrites the shared adInfoList field.
	 */
	public boolean checkFullIsReadyToPlay() {
		try {
			if (System.currentTimeMillis() - AdApi.rewardAdStartTime < AdApi.next_show_time * 1000) {
                Logger.i("广告冷却中,冷却时间" + AdApi.next_show_time);
                return false;
            }
			OnlineShowData data = Datas.get(PushType.AD);
			adInfoList = data.getAdInfos();
			for (OnlineAdInfo info : adInfoList) {
				OnlineChannelType channel = info.GetChannel();
				if (channel == OnlineChannelType.Null)
					continue;
				int times = getChannelTimes(channel, PushType.AD);
				if (times >= info.getMaxTimes()) {
					continue;
				} else {
					if (OnlineChannelManager.GetChannel(channel).CanPlay(PushType.AD)) {
						return true;
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * No cooldown applies to banners; only the per-channel cap and CanPlay decide.
	 */
	public boolean checkBannerIsReadyToPlay() {
		try {
			OnlineShowData data = Datas.get(PushType.Banner);
			adInfoList = data.getAdInfos();
			for (OnlineAdInfo info : adInfoList) {
				OnlineChannelType channel = info.GetChannel();
				if (channel == OnlineChannelType.Null)
					continue;
				int times = getChannelTimes(channel, PushType.Banner);
				if (times >= info.getMaxTimes()) {
					continue;
				} else {
					if (OnlineChannelManager.GetChannel(channel).CanPlay(PushType.Banner)) {
						return true;
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return false;
	}
	//试图开始播放
	private void TryShowAd(OnlinePushAdConfig config)
	{
		//判断是否播放的是AD，不是有可能是全屏到激励
		isFullToVideo = false;

        if (config == null)
            return;
		// A config.signChannel other than Null limits the choice to that single channel.
		PushData data = OnlineAdController.getInstance().getNextShowChannel(config.type,
				config.position, config.signChannel);
		Logger.d("showAd data.channel.GetName() ---> " + data.channel.GetName());

		// Tracks consecutive native requests: a new position sets isNativeWaitShow true, and a
		// repeat of the last position sets it false. E.g. positions 0, 1, 1 give true, true,
		// false.
		if(config.type == PushType.Native)  {
			int nowPosition = config.position;
			currentNativePosition = nowPosition;
			if(currentNativePosition != lastNativePosition) {
				//0到1，0到2---> 播放
				isNativeWaitShow = true;
			}else {
				//1到1，1到2---> 等于上一帧位置，不播放
				isNativeWaitShow = false;
			}
			lastNativePosition = nowPosition;
		}
		List<PushData> list = new ArrayList<PushData>();
		if (data.channel == OnlineChannelType.Null)
		{
			// Even with no channel, open requests still fire the open-ad complete listener so the
			// app does not wait on it.
			if(config.type == PushType.Open) {
				if(AdApi.getOnShowAdCompleteListener() != null) {
					AdApi.getOnShowAdCompleteListener().onShowAdComplete();
				}
			}
			// 是否处于冷却中
			boolean isOk = false;
			// 激励视频没有可用渠道时，尝试用全屏广告代替
			if (config.type == PushType.Video) {
				// 再走全屏的逻辑
				if (System.currentTimeMillis() - AdApi.rewardAdStartTime < AdApi.next_show_time * 1000) {
					Logger.i("广告冷却中,冷却时间" + AdApi.next_show_time);
					// isOk marks a miss caused by cooldown. The AdApi no-ad callback below is then
					// skipped, while the handler still gets MSG_PLAY_MAX_LIMIT or MSG_NO_DATA.
					isOk = true;
				} else {
					// Without full-screen data there is nothing to fall back on, and the request
					// is answered below as having no ad.
					OnlineShowData adData = Datas.get(PushType.AD);
					List<OnlineAdInfo> adInfos = adData == null ? null : adData.getAdInfos();
					if (adInfos != null && adInfos.size() > 0) {
                        for (OnlineAdInfo info : adInfos) {
                            OnlineChannelType channel = info.GetChannel();
                            if (channel == OnlineChannelType.Null)
                                continue;
							if(channel == OnlineChannelType.admob) {
								//admob是否展示的开关
								if(admob_is_show == 0) {
									continue;
								}
							}
	    					if (channel == OnlineChannelType.facebook) {
                                //facebook是否展示的开关
								if(fb_is_show == 0) {
									continue;
								}
                            }
                            if (channel == OnlineChannelType.sprinkle) {
                                continue;
                            }
							int times = getChannelTimes(channel, PushType.AD);
							if (times >= info.getMaxTimes()) {
								continue;
							} else {
								if (OnlineChannelManager.GetChannel(channel).CanPlay(PushType.AD)) {
									// Rewrites the caller's config in place to type AD and
									// position 100 and stores it, so GetConfig(AD, 100) finds this
									// config when the substitute reports back. canShow true lets
									// the show go ahead; hasAD false has no effect on this path.
									config.position = 100;
									config.type = PushType.AD;
									AddPushConfig(config);
									data = new PushData();
									data.channel = info.GetChannel();
									data.hasAD = false;
									data.canShow = true;
									isFullToVideo = true;
									break;
                                }
							}
						}
					}
                }
            }
			// Still no channel. The app gets AdApi.sendAdCallBack(0, position) unless the miss
			// came from cooldown or the request is a banner. The handler gets MSG_PLAY_MAX_LIMIT
			// when the type had ad infos that were all capped or unavailable, and MSG_NO_DATA
			// otherwise.
			if (data.channel == OnlineChannelType.Null) {
				if (!isOk) {
					try {
						boolean isLoop = true;
						for (OnlineAdInfo info : Datas.get(config.type).getAdInfos()) {
							OnlineChannelType channel = info.GetChannel();
							if (channel == OnlineChannelType.Null)
								continue;
							if (config.signChannel != OnlineChannelType.Null && isLoop) {
								OnlineChannelType signChannel = config.signChannel;
							}
						}
						if (config.type == PushType.Video) {
							boolean loop = true;
							List<OnlineAdInfo> infos = Datas.get(PushType.AD).getAdInfos();
							for (OnlineAdInfo info : infos) {
								OnlineChannelType channel = info.GetChannel();
								if (channel == OnlineChannelType.Null)
									continue;
								if (channel == OnlineChannelType.admob) {
									//admob是否展示的开关
									if(admob_is_show == 0) {
										continue;
									}
								}
								if (channel == OnlineChannelType.facebook) {
									//facebook是否展示的开关
									if(fb_is_show == 0) {
										continue;
									}
								}
								if (channel == OnlineChannelType.sprinkle & loop) {
									loop = false;
								}
							}
						}
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
					if (config.type != PushType.Banner)
						AdApi.sendAdCallBack(0, config.position);
				}
	            Message message = new Message();
	            message.obj = config;
	            if (data.hasAD) {
	                OnlineSDKAdApi.sendShowAdLog(" request_play_ads_failed", config.type, config.position);
	                message.what = MSG_PLAY_MAX_LIMIT;
	                GetHandler().sendMessage(message);
	            } else {
	                message.what = MSG_NO_DATA;
	                GetHandler().sendMessage(message);
	            }
	            return;
			}
        }
		try
		{
			// canShow comes from OnlineShowData.CanShow(position), the server's per-position
			// switch; a chosen channel is refused when it is false.
			if (!data.canShow)
			{
				GetHandler().sendMessage(GetHandler().obtainMessage(MSG_NO_DATA, config));
				Logger.e(
						config.type + " , 当前位置(渠道)的广告不能显示(服务器控制) , " + config.position);
				// Native and banner refusals send no AdApi callback; they get only the handler's
				// OnNoData.
				if (config.type != PushType.Native &&
						config.type != PushType.Banner) {
					AdApi.sendAdCallBack(0, config.position);
				}
				OnlineSDKAdApi.sendShowAdLog(" request_play_ads_failed", config.type, config.position);
				return;
			}	
		} catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		
		getInstance().SendLog(data.channel, config.position, config.type == PushType.Video ? "Video" : "Ad");
		OnlineBaseChannel channel = OnlineChannelManager.GetChannel(data.channel);
		// Dispatch uses the possibly rewritten config.type, so after a video-to-full-screen swap
		// the AD branch shows the substitute at position 100.
		switch (config.type)
		{
		case Video:
			if (!isFullToVideo)
			{
				OnlineSDKAdApi.ShowLoading(data.channel, config.type);
				channel.ShowVideo(activity, config.position);
			} else
			{
				OnlineSDKAdApi.ShowLoading(data.channel, config.type);
				channel.ShowAd(activity, config.position);
			}
			break;
		case AD:

			// With ad_break off, which is the default when the key is absent, full-screen ads are
			// shown directly. Otherwise an AdBreakeDialog opens on the UI thread and the ad starts
			// only when it closes. The loading view appears only for configs converted from video.
			if("off".equals(OnlineDataCenter.GetStringFromConfig("ad_break", "off")))
			{
				if (config.isConvertFromVideo)
					OnlineSDKAdApi.ShowLoading(data.channel, config.type);
				OnlineChannelManager.GetChannel(data.channel).ShowAd(activity, config.position);
			} else
			{
				if (config.isConvertFromVideo)
					OnlineSDKAdApi.ShowLoading(data.channel, config.type);
				// Final copy so the anonymous dialog listener can reach the chosen channel.
				final PushData selected = data;
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AdBreakeDialog(OnlineSDKAdApi.GetContext(), new AdTimeListener()
						{
							@Override
							public void onDialogClose()
							{
								OnlineChannelManager.GetChannel(selected.channel).ShowAd(activity, config.position);
							}
						}).show();
					}
				});
			}
			break;
		case Banner:
			OnlineChannelManager.GetChannel(data.channel).ShowBanner(activity, config.position);
			break;
		case Native:
			OnlineChannelManager.GetChannel(data.channel).ShowNative(activity, config.position);
			break;
		case Open:
			OnlineChannelManager.GetChannel(data.channel).ShowOpen(activity, config.position);
			break;
		default:
			break;

		}
	}

	public void SendLog(OnlineChannelType channel, int position, String type)
	{
		
	}

	public void SendLog(String channelName, int position, String type)
	{
		
	}

	/**
	 * Raw config JSON text to parse; filled from SharedPreferences, the bundled asset or the
	 * network thread before loadLocalData runs.
	 */
	private String netData = "";
	/**
	 * Alternation state for PopType.优先: 1 lets the first listed entry win when it is a candidate,
	 * and 2 runs the weight rotation. getNextShowChannel updates it after each pick.
	 */
	private int priorityShowType = 1;
	/**
	 * True when no cached config existed at startup; the first good network response is then
	 * parsed at once instead of only being cached.
	 */
	private boolean spfIsnull = false;
	/**
	 * Scratch list shared by several check methods; each call overwrites it.
	 */
	private ArrayList<OnlineAdInfo> adInfoList = null;
	/**
	 * Set by the handler on a successful play that has a callback; read and reset through
	 * isHasShowAd and setHasShowAd.
	 */
	private boolean hasShowAd = false;

	public void judgeSpf(final Context context)
	{
		// When a cache exists, it is parsed immediately, so ads can be served before the network
		// answers. The network refresh then runs regardless.
		SharedPreferences spf = OnlineSDKAdApi.GetContext().getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
		netData = spf.getString("net_data_key", "");
		if ("".equals(netData))
		{
			Logger.i("缓存没有数据");
			spfIsnull = true;
		}
		else
		{
			Logger.i("缓存有数据");
		    loadLocalData();
		}
		
		// loadNetData starts its own thread, so this outer thread only launches it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				OnlineAdController.getInstance().loadNetData(OnlineSDKAdApi.GetContext());
				
			}
		}).start();
	}
	// 本地加密读取
	public void loadLocalData()
	{
		if (isLoadingData)
		{
			Logger.d("正在请求数据中，不需要重复请求...");
			return;
		}
		// The flag is set before parsing starts, so a parse that throws still leaves it set.
		isLoadingData = true;
		
		try
		{
			// Without cached text, the asset named by Assets.Drawable.getAdValues() is read,
			// turned into bytes by CryDes.parse2Byte and passed through CryDes.DESDecrypt before
			// parsing.
			if (netData == null || "".equals(netData))
			{
				netData = FileUtil.readAssetsTxt(OnlineSDKAdApi.GetContext(), Assets.Drawable.getAdValues());
				byte[] buf = CryDes.parse2Byte(netData);
				byte[] localbyte = CryDes.DESDecrypt(buf);
				netData = new String(localbyte);
				if(!"".equals(netData)) {
					Logger.e("Local Data => "+netData);
				}
			} else
			{
				Logger.e("SharedPreferences Data => "+netData);
			}
			if (netData != null && !"".equals(netData))
			{
				JSONObject netJson = new JSONObject(netData);
				Logger.e("SharedPreferences Data => "+netData);

				// A config without status is ignored completely. With status, isServerNoConfig is
				// set even when status is not 1, and only status 1 goes on.
				if (!netJson.has("status"))
				{
					return;
				} else
				{
					isServerNoConfig = true;
					if (JsonUtils.LGetInt(netJson, "status", 0) != 1)
					{
						return;
					}
				}
				// Each optional key overwrites its static AdApi setting only when present, so
				// absent keys keep their earlier values.
				if (netJson.has("first_start_time"))
					AdApi.first_start_time = netJson.getInt("first_start_time");
				if (netJson.has("next_show_time"))
					AdApi.next_show_time   = netJson.getInt("next_show_time");
				if (netJson.has("video_interval_time"))
					AdApi.video_next_show_time = netJson.getInt("video_interval_time");
				if (netJson.has("ad_init_amount"))
					AdApi.ad_init_amount  = netJson.getInt("ad_init_amount");
				if (netJson.has("video_init_amount"))
					AdApi.video_init_amount  = netJson.getInt("video_init_amount");
				if (netJson.has("ad_init_delay"))
					AdApi.ad_init_delay  = netJson.getInt("ad_init_delay");
				if (netJson.has("video_init_delay"))
					AdApi.video_init_delay  = netJson.getInt("video_init_delay");
				if (netJson.has("fb_share_amount"))
					AdApi.shareCount = netJson.getInt("fb_share_amount");
				if (netJson.has("fb_share_time"))
					AdApi.shareDelays = netJson.getInt("fb_share_time");
				if (netJson.has("evaluate_delay_time"))
					AdApi.evaluate_Delays = netJson.getInt("evaluate_delay_time");
				if(netJson.has("check_install"))
					AdApi.check_install = netJson.getInt("check_install");
				if(netJson.has("is_pop_attention"))
					AdApi.pop_attention = netJson.getInt("is_pop_attention");
				if(netJson.has("attention_type"))
					AdApi.show_atticon_type = netJson.getInt("attention_type");
				if(netJson.has("screen_video_delay_time"))
					AdApi.ad_video_delay = netJson.getInt("screen_video_delay_time");
				if(netJson.has("native_interval_time"))
					AdApi.native_next_show_time = netJson.getInt("native_interval_time");
				if(netJson.has("open_interval_time"))
					AdApi.open_next_show_time = netJson.getInt("open_interval_time");
				if (netJson.has("obb")) {
					AdApi.open_obb = netJson.getInt("obb");
					if(AdApi.open_obb == 1 ) {
						Logger.i("obb:1");
					}
				}
				if(netJson.has("is_bidding")) {
					AdApi.is_bidding = netJson.getInt("is_bidding");
				}
				if(netJson.has("is_pay_free_ad")) {
					AdApi.isPayFreeAd = netJson.getInt("is_pay_free_ad") == 1;
				}
				if(netJson.has("ad_control"))
				{
					JSONArray jsonArray = netJson.getJSONArray("ad_control");
					Logger.e("parse data: ad_control"+jsonArray);
					// Each ad_control entry holds text after an @ made of |-separated key=value
					// pairs, e.g. "x@a=1|b=2" adds a and b. split with limit -1 keeps an empty
					// value for "c=". Keys already in serverControl keep their first value. An
					// entry without @ throws, and the catch below ends the whole parse.
					OnlineDataCenter.forceConfigId = -1;
					for (int i = 0; i < jsonArray.length(); i++) {
						String str = jsonArray.getString(i);
						String[] entry = str.split("@");
						String[] settings = entry[1].split("\\|");
						for (int j = 0; j < settings.length; j++) {
							String key = settings[j].split("=")[0].trim();
							String value = settings[j].split("=", -1)[1].trim();
							if(!OnlineDataCenter.serverControl.containsKey(key))
								OnlineDataCenter.serverControl.put(key, value);
						}
					}
				}
				if (netJson.has("unity_control")) {
					// unity_control fills the RequestCountry singleton with an id and appends each
					// country entry to its list.
					JSONObject jsonObject = netJson.getJSONObject("unity_control");
					if (jsonObject.has("unityId")) {
						RequestCountry.getInstance().country_unityId = jsonObject.getString("unityId");
					}
					if (jsonObject.has("country")) {
						JSONArray countryArray = jsonObject.getJSONArray("country");
						int countryLength = countryArray.length();
						if (countryLength > 0) {
							for (int i = 0; i < countryLength; i++) {
								RequestCountry.getInstance().countryList.add(countryArray.get(i));
							}
						}
					}
				}
				if(netJson.has("other_params"))
				{
					// other_params holds semicolon-separated key=value pairs, e.g. "a=1;b=2"; a
					// single pair without a semicolon is also accepted. As with ad_control, keys
					// already present keep their first value.
					String str = netJson.getString("other_params");
					if(str.contains(";"))
					{
						String[] strArray = str.split(";");
						if(strArray.length > 0)
						{
							for (String string : strArray) {
								if(string.contains("="))
								{
									String key = string.split("=")[0].trim();
									String value = string.split("=")[1].trim();
									if(!OnlineDataCenter.serverControl.containsKey(key))
										OnlineDataCenter.serverControl.put(key, value);
								}
							}
						}
					}else
					{
						if(str.contains("="))
						{
							String key = str.split("=")[0].trim();
							String value = str.split("=")[1].trim();
							if(!OnlineDataCenter.serverControl.containsKey(key))
							OnlineDataCenter.serverControl.put(key, value);
						}
					}
				}
				JSONArray ReverseJsonArray;
				// One coverParam object can yield several items. They are keyed by position, so a
				// later item replaces an earlier one at the same position.
				if(netJson.has("coverParam")) {
					ReverseJsonArray = netJson.optJSONArray("coverParam");
					if (ReverseJsonArray != null && ReverseJsonArray.length() > 0)
					{
						for (int i = 0; i < ReverseJsonArray.length(); i++)
						{
							JSONObject object = ReverseJsonArray.getJSONObject(i);
							List<OnlineReverseItem> items = OnlineReverseItem.Parse(object);
							if (items == null || items.size() == 0)
								continue;
							for (int j = 0; j < items.size(); j++)
								ReverseList.put(items.get(j).position, items.get(j));
						}
					}
				}
				if(netJson.has("ad_position_rank")) {
					// AdApi.biddingAdList is replaced only when the array is non-empty; otherwise
					// the previous list stays.
					JSONArray biddingAdList = netJson.optJSONArray("ad_position_rank");
					if (biddingAdList != null && biddingAdList.length() > 0)
					{
						AdApi.biddingAdList = new ArrayList<>();
						for (int i = 0; i < biddingAdList.length(); i++)
						{
							JSONObject object = biddingAdList.getJSONObject(i);
							OnlineBiddingAd ad = new OnlineBiddingAd(object);
							AdApi.biddingAdList.add(ad);
						}
					}
				}
				if(netJson.has("self_ad_config")) {
					// Saves the raw object together with today's yyyy-MM-dd string into its own
					// preferences file.
					JSONObject jsonObject = netJson.optJSONObject("self_ad_config");
					String dataTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					SharedPreferences timeSpf = OnlineSDKAdApi.GetContext().getSharedPreferences("sprinkle_time_data_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = timeSpf.edit();
					editor.putString("sprinkle_time_key", dataTime);
					editor.putString("sprinkle_data_key", jsonObject.toString());
					editor.commit();//提交
				}

				// Each object in data becomes one OnlineShowData. For the AD type, ad_cd is
				// converted from seconds to ms, e.g. 45 gives 45000. MSG_DATA_COMPLETED is posted
				// only when the array is non-empty.
				ReverseJsonArray = netJson.optJSONArray("data");
				if (ReverseJsonArray != null && ReverseJsonArray.length() > 0)
				{
					for (int i = 0; i < ReverseJsonArray.length(); i++)
					{
						OnlineShowData data = new OnlineShowData();
						JSONObject object = ReverseJsonArray.getJSONObject(i);
						Logger.e("parse data:" + object.toString());
						data.Parse(object);
						AddData(data);
						if (data.getType() == PushType.AD)
							ReverseBannerCD = JsonUtils.GetInt(object, "ad_cd", 0) * 1000;
					}
					GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
				}
			}
		} catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Fetches config on its own thread. Game apps use a different endpoint, and their response is
	 * passed through CryDes.decValues. An empty or null result sets netData to null and posts
	 * MSG_AD_INFO, so loadLocalData, if it has not already run, reads the bundled asset. A
	 * status-1 response is always cached for the next startup, but is parsed now only when there
	 * was no cache.
	 */
	public void loadNetData(final Context context) {
		try
		{
			new Thread()
			{
				public void run() {
					String netDataJson = "";
					int sum = 0;
					// At most two attempts: e.g. two empty responses leave netDataJson empty. A
					// null response ends the loop at once and is handled like an empty one below.
					while(sum < 2) {
						if(AdApi.appType.equals(AdApi.APP_TYPE_SOFT)) {
							netDataJson = new OnlineADNet(context).LoadServerAdConfig();
						}else {
							netDataJson = new OnlineADNet(context).LoadServerGameAdConfig();
						}	
						if (!"".equals(netDataJson)) {
							break;
						}
						sum ++;
					}
					Logger.i("联网数据<----->3 " + netDataJson);
					if(netDataJson == null || "".equals(netDataJson)) {
						netData = null;
						GetHandler().sendEmptyMessage(MSG_AD_INFO);
						return;
					}
					try {
						if (!AdApi.appType.equals(AdApi.APP_TYPE_SOFT)) {
							netDataJson = CryDes.decValues(netDataJson);
						}
						Logger.i("联网数据<----->4 " + netDataJson);
						if(!"".equals(netDataJson)) {
							JSONObject netDataJsonJSON = new JSONObject(netDataJson);
							// A status other than 1 is neither parsed nor cached.
							if(JsonUtils.LGetInt(netDataJsonJSON, "status", 0) != 1) {
								return;
							}
							Logger.i("联网数据<----->5 " + netDataJson);
							//为空，获取本地失败才重新加载联网的
							if (spfIsnull) {
								netData = netDataJson;
								GetHandler().sendEmptyMessage(MSG_AD_INFO);
							}
							SharedPreferences spf = context.getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
							spf.edit().putString("net_data_key", netDataJson).commit();
						}
					}catch(Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}
	//决策展示哪个平台
	public PushData getNextShowChannel(PushType type, int position, OnlineChannelType channelType) {
		// Starts from channel Null, canShow false and hasAD false, and returns that unchanged when
		// the type has no ad infos. Candidates exclude Null channels, channels at or above their
		// cap, channels whose CanPlay is false and, when channelType is given, every other
		// channel. How a candidate is chosen depends on the data's PopType.
		PushData result = new PushData();
		result.channel = OnlineChannelType.Null;
		result.canShow = false;
		result.hasAD = false;
        if (!HasData(type))
            return result;
        OnlineShowData data = Datas.get(type);

        //用于判读是否可以展示
        try {
			//服务器的控制是否可以展示广告
			boolean isCanShow = data.CanShow(position);
			result.canShow = isCanShow;
        } catch (Exception e) {
            // An exception from CanShow counts as permission to show.
            result.canShow = true;
            Logger.printStackTrace(e);
        }

        List<OnlineAdInfo> list = data.getAdInfos();
        if (list != null && list.size() > 0) {
            result.hasAD = list.size() > 0;
            List<OnlineAdInfo> pair = new ArrayList<OnlineAdInfo>();
			// If the requested channel is already capped, the restriction is dropped so any
			// channel may serve; e.g. a signChannel with count 3 and cap 3 becomes Null.
			if (channelType != OnlineChannelType.Null) {
                for (OnlineAdInfo a : list) {
                    if (a.GetChannel() == channelType) {
                        //当前平台超出最大展示次数
                        if (getChannelTimes(channelType, type) >= a.getMaxTimes()) {
                            channelType = OnlineChannelType.Null;
                        }
                        break;
                    }
                }
            }

			// Weighted random pick: rates 20 and 30 give totalRate 50, so a draw of 0–19 picks the
			// first and 20–49 the second. A totalRate of zero picks nothing.
			if (data.getPopType() == OnlineShowData.PopType.概率) {
				int totalRate = 0;
				for (OnlineAdInfo a : list) {
					OnlineChannelType target = a.GetChannel();
					if (target == OnlineChannelType.Null)
						continue;
					//传的signChanel不为空，并且不等Null, 并且不等上列表里面配置的channel
					if (channelType != OnlineChannelType.Null && channelType != target)
						continue;
					int times = getChannelTimes(target, type);
					//当前平台超出最大展示次数
					if (times >= a.getMaxTimes())
						continue;
					//当前平台是否可以播放
					if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
						continue;
					totalRate += a.getOrderOrRate();
					pair.add(a);
				}
				if (pair.size() > 0 && totalRate > 0) {
					int baseRate = new Random().nextInt(totalRate);
					int sum = 0;
					for (OnlineAdInfo a : pair) {
						sum += a.getOrderOrRate();
						if (baseRate < sum) {
							result.channel = a.GetChannel();
							break;
						}
					}
				}
			} else if (data.getPopType() == OnlineShowData.PopType.顺序) {
				// The highest getOrderOrRate wins, and ties go to the earliest entry. max starts
				// at 0, so when every candidate has a negative value none is picked.
				int max = 0;
				for (OnlineAdInfo a : list) {
					OnlineChannelType target = a.GetChannel();
                    Logger.d("PushType " + target.GetName());
					if (target == OnlineChannelType.Null)
						continue;
					if (channelType != OnlineChannelType.Null && channelType != target)
						continue;
					int times = getChannelTimes(target, type);
					if (times >= a.getMaxTimes())
						continue;
					if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
						continue;
					pair.add(a);
				}
				if (pair.size() > 0) {
					for (int i = 0; i < pair.size(); i++) {
						OnlineAdInfo a = pair.get(i);
						max = Math.max(max, a.getOrderOrRate());
					}
					for (OnlineAdInfo a : pair) {
						if (max == a.getOrderOrRate()) {
							result.channel = a.GetChannel();
							break;
						}
					}
				}
			}
			else if (data.getPopType() == OnlineShowData.PopType.切换) {
				// Rotation: among candidates with the top weight, the highest order wins and its
				// weight drops by one. E.g. A and B at weight 5 with orders 2 and 1 give A, then
				// B, then A. Sprinkle never joins. Weights live on the OnlineAdInfo objects, so
				// they reset only when data is reloaded.
				int max = Integer.MIN_VALUE;
				for (OnlineAdInfo a : list) {
					OnlineChannelType target = a.GetChannel();
					//sprinkle不参与轮换
					if (target == OnlineChannelType.sprinkle || target == OnlineChannelType.Null)
						continue;
					if (channelType != OnlineChannelType.Null && channelType != target)
						continue;
					int times = getChannelTimes(target, type);
					if (times >= a.getMaxTimes())
						continue;
					Logger.d("PushType " + target.GetName()+ "  "+OnlineChannelManager.GetChannel(target).CanPlay(type));
					if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
						continue;
					max = Math.max(max, a.weight);
					pair.add(a);
				}
				if (pair.size() > 0) {
					List<OnlineAdInfo> pairtemp = new ArrayList<OnlineAdInfo>();
					int maxOrder = Integer.MIN_VALUE;
					for (int i = 0; i < pair.size(); i++) {
						OnlineAdInfo a = pair.get(i);
						if (a.weight >= max) {
							pairtemp.add(a);
							maxOrder = Math.max(maxOrder, a.getOrderOrRate());
						}
					}
					for (OnlineAdInfo a : pairtemp) {
						if (maxOrder == a.getOrderOrRate()) {
							result.channel = a.GetChannel();
							a.weight--;
							break;
						}
					}
				//没有可轮换的渠道时退回sprinkle
				} else {
					// Only sprinkle entries pass this filter. The loop does not break, so the last
					// passing entry wins.
					for (OnlineAdInfo a : list) {
						OnlineChannelType target = a.GetChannel();
						if (target != OnlineChannelType.sprinkle || target == OnlineChannelType.Null)
							continue;
						if (channelType != OnlineChannelType.Null && channelType != target)
							continue;
						int times = getChannelTimes(target, type);
						if (times >= a.getMaxTimes()) {
							continue;
						}
						if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
							continue;

						result.channel = a.GetChannel();
					}
				}
			} else if (data.getPopType() == OnlineShowData.PopType.优先) {
				// orderAd is always the first list entry, even when it is filtered out. With
				// priorityShowType 1 and orderAd among candidates, orderAd is chosen and its
				// weight drops by 10000, which keeps it out of the rotation. Because the mode
				// flips after each pick, entries F, A, B with equal A and B weights and A ordered
				// higher give F, A, F, B.
				int max = Integer.MIN_VALUE;
				OnlineAdInfo orderAd = null;
				for (int i = 0; i < list.size(); i++) {
					OnlineAdInfo a = list.get(i);
					OnlineChannelType target = a.GetChannel();
					if (i == 0)
						orderAd = a;
					if (target == OnlineChannelType.sprinkle || target == OnlineChannelType.Null)
						continue;
					if (channelType != OnlineChannelType.Null && channelType != target)
						continue;
					int times = getChannelTimes(target, type);
					if (times >= a.getMaxTimes()) {
						continue;
					}
					if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
						continue;
					max = Math.max(max, a.weight);
					pair.add(a);
				}
				if (pair.size() > 0) {
					List<OnlineAdInfo> pairtemp = new ArrayList<OnlineAdInfo>();
					int maxOrder = Integer.MIN_VALUE;
					if (priorityShowType == 1) {
						if (!pair.contains(orderAd)) {
							for (int i = 0; i < pair.size(); i++) {
								OnlineAdInfo a = pair.get(i);
								if (a.weight >= max) {
									pairtemp.add(a);
									maxOrder = Math.max(maxOrder, a.getOrderOrRate());
								}
							}
							for (OnlineAdInfo a : pairtemp) {
								if (maxOrder == a.getOrderOrRate()) {
									result.channel = a.GetChannel();
									a.weight--;
									break;
								}
							}
						} else {
							result.channel = orderAd.GetChannel();
							orderAd.weight = orderAd.weight - 10000;
						}
					} else {
						for (int i = 0; i < pair.size(); i++) {
							OnlineAdInfo a = pair.get(i);
							if (a.weight >= max) {
								pairtemp.add(a);
								maxOrder = Math.max(maxOrder, a.getOrderOrRate());
							}
						}
						for (OnlineAdInfo a : pairtemp) {
							if (maxOrder == a.getOrderOrRate()) {
								result.channel = a.GetChannel();
								a.weight--;
								break;
							}
						}
					}
				} else {
					for (OnlineAdInfo a : list) {
						OnlineChannelType target = a.GetChannel();
						// 退回sprinkle渠道
						if (target != OnlineChannelType.sprinkle || target == OnlineChannelType.Null)
							continue;
						if (channelType != OnlineChannelType.Null && channelType != target)
							continue;
						int times = getChannelTimes(target, type);
						if (times >= a.getMaxTimes()) {
							continue;
						}
						if (!OnlineChannelManager.GetChannel(target).CanPlay(type))
							continue;

						result.channel = a.GetChannel();
					}
				}
				// Choosing orderAd's channel switches to rotation for the next call; any other
				// result, including Null, switches back to mode 1.
				if (result.channel == orderAd.GetChannel()) {
					priorityShowType = 2;
				} else {
					priorityShowType = 1;
				}
			}
        }
		return result;
	}
	
	//判断当前平台是否超出最大展示次数
	//channel 哪个SDK的展示
	//pushType video or ad这个平台的展示类型
	public boolean isRequestAd(OnlineChannelType channel, OnlineShowData.PushType pushType) {
		// Returns true when the channel's count is below the cap of its first matching entry. It
		// returns false when the channel is not listed or the type has no data, and true when an
		// exception occurs. It also overwrites adInfoList.
		try {
			int times = getChannelTimes(channel, pushType);
			OnlineShowData data = Datas.get(pushType);
			adInfoList = data != null ? data.getAdInfos() : null;
			if (adInfoList != null && adInfoList.size() > 0) {
				for (OnlineAdInfo info : adInfoList) {
					OnlineChannelType channeltype = info.GetChannel();
					if (channeltype == channel) {
						int maxTime = info.getMaxTimes();
						return times < maxTime;
					}
				}
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}
	
	//用来判断是否展示广告
	public int getChannelTimes(OnlineChannelType channel, OnlineShowData.PushType pushType) {
		// Reads the count stored under channel name, underscore, type name; a missing key gives 0.
		try {
			if (timesMap == null) {
                timesMap = new HashMap<String, Integer>();
            }
			String key = channel.GetName() + "_" + pushType.name();
			//获取当前平台累计展示次数
            int times = 0;
            //判断当前是否有此平台的展示次数
            if (timesMap.containsKey(key)) {
                times = timesMap.get(key);
                Logger.i(key + "展示次数：" + times);
            }
            return times;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return 0;
	}

	//记录平台展示次数
	public void addChannelTimes(OnlineChannelType channel, OnlineShowData.PushType pushType,
                                int time) {
		// Adds one show to the in-memory count for this channel and type; the first call stores 1.
		try {
            String key = channel + "_" + pushType.name();
            if (timesMap == null)
                timesMap = new HashMap<String, Integer>();
            //判断是否已有次数，有则累加
            if (timesMap.containsKey(key)) {
                int temp = timesMap.get(key);
                temp++;
                timesMap.put(key, temp);
            } else {
                timesMap.put(key, 1);
            }
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	public int getPositionTimes(int position) {
		// Per-day count kept in shared preferences under "position_<position>_<yyyy-MM-dd>", so
		// each calendar day starts again at 0.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    String date = formatter.format(new Date());
			
			String key = "position_" + position + "_" + date;
			
			return OnlineDataCenter.GetIntFromSp(key, 0);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return 0;
	}
	
	public int addPositionTimes(int position) {
		try {
			// Reads today's stored count and writes it back plus one.
			int times = getPositionTimes(position);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    String date = formatter.format(new Date());
			
			String key = "position_" + position + "_" + date;
			OnlineDataCenter.SetIntToSp(key, times + 1);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return 0;
	}

	public void OnPlayFailed(PushType type, int position)
	{
		// Called by channels when a show fails. The config is looked up by type and position, and
		// a null result means the handler skips the callback.
		OnlinePushAdConfig config = GetConfig(type, position);
		Message message = new Message();
		message.what = MSG_PLAY_FAILED;
		message.obj = config;
		GetHandler().sendMessage(message);
	}

	public void OnPlaySuccess(PushType type, int position)
	{
		// A successful full-screen show converted from video starts the cooldown that
		// GetReverseBannerInCD reports.
		OnlinePushAdConfig config = GetConfig(type, position);
		//标记:如果当前是广告，是从激励转换过来的，
		//那么此次展示结束，将会进入冷却
		//此时将标记封面到大封面广告的展示间隔时间
		if(config != null && config.type == PushType.AD
				&& config.isConvertFromVideo) {
			lastReverseBanner = System.currentTimeMillis();
		}
		Message message = new Message();
		message.what = MSG_PLAY_SUCCESS;
		message.obj = config;
		GetHandler().sendMessage(message);
	}

	public void OnPlaying(OnlinePushAdConfig config)
	{
		// Forwards the busy state to the caller's callback on the main thread.
		Message message = new Message();
		message.what = MSG_PLAY_PLAYING;
		message.obj = config;
		GetHandler().sendMessage(message);
	}
	
	public void OnStartPlay(OnlineChannelType type, OnlineShowData.PushType pushType, int position) {
		Logger.d("AdResultCallback OnStartPlay "+ type + " " + pushType + " " + position);
		
		// Notifies the caller through the handler, then logs the start with the channel, type and
		// position.
		OnlinePushAdConfig config = GetConfig(pushType, position);
		Message message = new Message();
		message.what = MSG_START_PLAY;
		message.obj = config;
		GetHandler().sendMessage(message);
		
		OnlineSDKAdApi.sendShowAdLog("request_play_ads_success", type, pushType, position);
	}
	
	public  boolean isHasShowAd() {
	   return hasShowAd;
	}
	
	public void setHasShowAd(boolean hasShowAd) {
		this.hasShowAd = hasShowAd;
	}
	
	private Handler GetHandler()
	{
		// The handler casts every message obj to OnlinePushAdConfig, so each message posted here
		// must carry such a config or null.
		if (mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					OnlinePushAdConfig config = (OnlinePushAdConfig) msg.obj;
					switch (msg.what)
					{
					case MSG_NO_DATA:
						if (config != null && config.callback != null)
							config.callback.OnNoData(config.type.value);
						
						// 没有配置数据时重新加载
						if (!isServerNoConfig && !HasData(PushType.Null))
						{
							// Reloads only when no config with a status was ever parsed and no
							// data at all is loaded.
							OnlineSDKAdApi.LoadData();
						}
						break;

					case MSG_PLAY: {
						TryShowAd(config);
						break;
					}
					case MSG_DATA_COMPLETED:
					{
						// Runs after data has been parsed, so channels initialise against the
						// loaded configuration.
						OnlineChannelManager.StartInit();
						break;
					}
					case MSG_PLAY_FAILED:
						if (config != null && config.callback != null)
						{
							Logger.d("播放失败");
							config.callback.OnFail(config.type.value);
						}
						break;
					case MSG_PLAY_SUCCESS:
						if (config != null && config.callback != null)
						{
							// hasShowAd is set only when the config has a callback.
							hasShowAd = true;
							Logger.d("播放成功");
							config.callback.OnSuccess(config.type.value);
						}
						break;
					case MSG_PLAY_PLAYING:
						if (config != null && config.callback != null)
							config.callback.OnPlaying(config.type.value);
						break;
					case MSG_PLAY_MAX_LIMIT:
						if (config != null && config.callback != null)
							config.callback.OnLimit(config.type.value);
						break;
						
					case MSG_AD_INFO:
						// Parses netData as set by the network thread; when it is null, the
						// bundled asset is read instead.
						loadLocalData();
						break;
					case MSG_START_PLAY:
						if (config != null && config.callback != null)
							config.callback.OnStartPlay(config.type.value);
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


	/**
	 * Result of getNextShowChannel: the chosen channel (Null if none), whether the type had any ad
	 * infos, and the server's per-position permission. getNextShowChannel sets hasAD to false
	 * first, overriding the default of true.
	 */
	private class PushData {
		public boolean hasAD = true;
		public boolean canShow;
		public OnlineChannelType channel;
	}
}
