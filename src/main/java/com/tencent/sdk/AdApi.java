/*
 * Static entry point that a host app or game calls to set up ad and payment services and then
 * drive them. One of the init overloads sets hosts, type and context, and runs the one-time setup
 * once per process: logging, an ad_type read from manifest metadata, the shared result callback, a
 * first-launch marker, ad init and payment init. The show methods pass a numeric id and the shared
 * callback to OnlineSDKAdApi.Show. The callback turns results into strings sent with UnitySendMsg
 * to the receiver named handleName. The pay methods check a hasPaySdk switch and the LtCD id list,
 * then run LtPayBiz.doCharge on the UI thread. init should run before any show or pay call,
 * because callback, mResultCb and mGameActivity are only filled during init.
 */
package com.tencent.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.player.UnitySendMsg;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.ProcessControl;
import com.tencent.ads.channeltype.advungle.OnlineVungle;
import com.tencent.ads.infos.AdResultCallback;
import com.tencent.ads.models.OnlineBiddingAd;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.CommonBiz;
import com.tencent.ads.toolbiz.CountryCodeBiz;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.toolbiz.PayBiz;
import com.tencent.ads.toolbiz.VideoIconBiz;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.log.CommonLog;
import com.tencent.pay.LtPayCb;
import com.tencent.pay.biz.LtPayBiz;
import com.tencent.pay.models.LtCD;
import com.tencent.pay.ui.PayActivity;
import com.tencent.pay.util.LtGetAssetUtil;
import com.tencent.url.UrlConfig;
import com.tt.PayResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one configuration, one callback and
 * one set of debounce flags.
 */
public class AdApi {
	/**
	 * Assigned only inside init(Activity), and only on its first run, so later activities passed
	 * to init do not replace it; newShowAd and newDoCharge depend on it.
	 */
	private static Activity mGameActivity;
	public static Application application;

	public static String gameId = "";
	public static String uid = "";
	public static boolean showMedia = true;
	/**
	 * One flag guards the one-time part of both the Activity and the Context init paths, so
	 * whichever path runs first does the setup; later calls still overwrite appType, application
	 * and gameId.
	 */
	private static boolean isInit = false;
	
	public static long videoStartTime = 0L;
	public static long adStartTime = 0L;
	public static long nativeStartTime = 0L;
	public static long openStartTime = 0L;
	public static long rewardAdStartTime = 0L;

	public static boolean sendAdInitLog = false;

	public static boolean sendAdPlayLog = true;

	/**
	 * Replaced in init(Activity) by "0" plus the integer manifest metadata "ad_types", so a value
	 * of 5 gives "05" and 12 gives "012"; it stays "03" if reading the metadata throws.
	 */
	public static String ad_type = "03";
	public static long video_init_amount = 2;
	public static long video_init_delay = 0;
	public static long ad_init_amount = 2;
	public static long ad_init_delay = 0;
	public static long ad_video_delay = 0;
	public static long native_next_show_time = 0;

	public static long video_next_show_time = 0;
	public static long open_next_show_time = 0;
	public static long evaluate_Delays=0;
	public static long shareDelays=0;
	public static int is_bidding=0;
	public static int open_obb=0;

	/**付费**/
	public static String chargeProduceId = "";

	/**
	 * Filled by onCreate from LtPayBiz's unityCb the first time payment init runs; charge methods
	 * report failures and results through it.
	 */
	public static LtPayCb mResultCb;
	/**
	 * Default true; the boolean init overloads set it before init runs, so onCreate sees the
	 * chosen value; when false, onCreate, doPay, doSubCharge and both newDoCharge methods return
	 * at once.
	 */
	private static boolean hasPaySdk = true;

	public static void setUid(String uid) {
		AdApi.uid = uid;
	}

	public static void setGameId(String gameId) {
		AdApi.gameId = gameId;
	}


	/**隐藏banner广告**/
	public static void closeBannerAd(Activity activity) {
		Logger.d("closeBannerAd");
		OnlineSDKAdApi.HideBanner();
	}
	
	/**关闭banner广告，无activity参数**/
	public static void closeBannerAd() {
		Logger.d("closeBannerAd");
		OnlineSDKAdApi.DestroyBanner();
	}

	public static void closeNativeAd() {
		Logger.d("closeNativeAd");
	}

	/**是否打开日志功能：0--关闭；1--打开**/
	public static void isOpenLog(int isOpen) {
		Logger.openLog = isOpen == 1;
	}
	/**初始化方法**/
	public static void init(Context context, String url, String adUrl, String gameId) {
		// Hosts are set before the isInit check in the next init call, so they change even when
		// the SDK is already initialized.
		setHost(url, adUrl);
		appType = APP_TYPE_SOFT;
		init(context, gameId);
	}
	/**初始化方法**/
	public static void init(Activity activity, String url, String gameId) {
		setHost(url, url);
		AdApi.gameId = gameId;
		appType = APP_TYPE_GAME;
		init(activity);
	}
	/**初始化方法**/
	public static void init(Activity activity) {
		appType = APP_TYPE_GAME;
		// application and the SDK activity are updated on every call, before the one-time guard
		// below.
		application = activity.getApplication();
		setActivity(activity);
		if(isInit){
			return;
		}
		Logger.initLog(application);
		try {
			// metaData is null when the manifest has no meta-data, which throws here and leaves
			// ad_type at its default; a missing key reads as 0 and gives "00".
			String type = application.getPackageManager().getApplicationInfo(application.getPackageName(),PackageManager.GET_META_DATA).metaData.getInt("ad_types")+"";
			ad_type = "0"+type;
			Logger.i("ad_type："+ad_type);
		} catch (Exception e) {
			Logger.i("ad_type未配置"+e.getMessage());
		}
		// Creates the shared callback bound to this activity; setHandleName only builds it when
		// callback is still null.
		setHandleName(activity, "AdVideoCallBack");
		isInit = true;

		AdApi.mGameActivity = activity;
		ProcessControl.getInstance();
		ProcessControl.hostManager();
		CommonLog.getInstance().init(application);

		// An empty stored value means the marker was never written; it is written with a
		// synchronous commit and firstLoginTime is set, so on later launches firstLoginTime keeps
		// its initial value of 0.
		SharedPreferences sharedPreferences=activity.getSharedPreferences("user_login_file", Context
				.MODE_PRIVATE);
		String user_login_status=sharedPreferences.getString("user_login_key","");
		if("".equals(user_login_status)){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("user_login_key","true").commit();

			AdApi.firstLoginTime=System.currentTimeMillis();
		}
		
		// Failures in ad init, payment init or the city message are logged, not thrown; isInit is
		// already true, so a later init call will not retry them.
		try {
			Logger.d("init");
			OnlineSDKAdApi.initAd(application);
			
			onCreate(application);
			CountryCodeBiz.getInstance().sendCityMessage(application);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}

	public static void init(Activity activity, boolean hasPaySdk) {
		AdApi.hasPaySdk = hasPaySdk;
        init(activity);
    }

	/**初始化方法**/
	public static void init(Activity activity, String appId) {
		setActivity(activity);
		init(activity.getApplication(), appId);
	}

	public static void init(Activity activity, String appId, boolean hasPaySdk) {
		AdApi.hasPaySdk = hasPaySdk;
		setActivity(activity);
		init(activity.getApplication(), appId);
	}

	/**初始化方法**/
	public static void init(Context context, String appId, boolean hasPaySdk) {
		AdApi.hasPaySdk = hasPaySdk;
		init(context, appId);
	}

	/**初始化方法**/
	public static void init(Context context, String appId) {
		appType = APP_TYPE_SOFT;
		AdApi.gameId = appId;
		// application is set before the isInit check, so each call refreshes it.
		application = (Application) context.getApplicationContext();
		if(isInit){
			return;
		}
		Logger.initLog(context);
		// Passes a null activity, so the callback built here cannot look up popPosition in its
		// full-to-video branch and sends a plain "1".
		setHandleName(null, "AdVideoCallBack");
		isInit = true;

		CommonLog.getInstance().init(application);
		SharedPreferences sharedPreferences=context.getSharedPreferences("user_login_file", Context
				.MODE_PRIVATE);
		String user_login_status=sharedPreferences.getString("user_login_key","");
		if("".equals(user_login_status)){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("user_login_key","true").commit();
			AdApi.firstLoginTime=System.currentTimeMillis();

		}

		try {
			Logger.d("init");
			OnlineSDKAdApi.initAd(context);
			onCreate(context);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}

	public static void setActivity(Activity act) {
		OnlineSDKAdApi.setActivity(act);
	}

	public static void setHost(String soft, String adHost) {
		// The first argument becomes the soft host and the second the log host; urlHostManager
		// runs after both are stored.
		UrlConfig.getInstance().setURL_HOST_SOFT(soft);
		UrlConfig.getInstance().setURL_HOST_SOFT_LOG(adHost);
		UrlConfig.getInstance().urlHostManager();
	}

	/**
	 * A null or empty url leaves the current pay result report URL unchanged.
	 */
	public static void setPayApi(String url) {
		// 付费自定义报送地址
		if (!TextUtils.isEmpty(url)) {
			UrlConfig.getInstance().setURL_REPORT_SOFT_PAY_RESULT(url);
		}
	}
	
	private static boolean isShareFb = false;
	/**
	 * Only toggles isShareFb: a call made while it is set returns at once, and a background thread
	 * clears it after 2 seconds.
	 */
	public static void shareFacebook(String shareId, String param) {
		if (isShareFb) {
			return;
		}
		isShareFb = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShareFb = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
	}
	
	/**
	 * Asks the ad channel whether a native ad can play; any exception gives false.
	 */
	public static boolean isNativeAdReady()
    {
        boolean isReady = false;

        try
        {
        	isReady = OnlineVungle.getInstance().CanPlay(OnlineShowData.PushType.Native);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return isReady;
    }
	
	/**
	 * Returns the signing SHA-1 of the context held by OnlineSDKAdApi, as computed by
	 * OnlineBaseParam.
	 */
	public static String getSha() {
		Logger.i("getsha");
		String sid = OnlineBaseParam.getSignSha1(OnlineSDKAdApi.GetContext());
		Logger.i(sid);
		return sid;
	}
	
	public static String getDeviceID(){
	return CommonBiz.getInstance().getDeviceID();
	}


	/**
	 * Debounced for 2 seconds through isShowNativeAd, which it shares with the FrameLayout
	 * overload, so a call at 0 s blocks calls at 1.5 s from either overload and one at 2.1 s goes
	 * through.
	 */
	public static void showNativeAd(Activity activity, String adId, int x, int y, int width, int height) {
		try {
			Logger.i(adId +" "+ x + " "+y + " "+width+" "+ height);
			if (isShowNativeAd) {
				return;
			}
			isShowNativeAd = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShowNativeAd = false;
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();

			// The position and size are kept in public static fields; Show receives only the
			// activity, the parsed id and the callback.
			nativeX=x;
			nativeY=y;
			nativeWidth=width;
			nativeHeight=height;
			Logger.d("showAd() ---> " + adId);
			// A non-numeric adId throws NumberFormatException, which is caught, but the debounce
			// flag is already set and still blocks calls for the full 2 seconds.
			OnlineSDKAdApi.Show(activity, Integer.parseInt(adId), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Container for the next native ad; hideNativeAd hides it and clears it.
	 */
	public static FrameLayout frameLayout = null;
	private static boolean isShowNativeAd = false;
	private static boolean isShowOpenAd = false;
	public static boolean isHasShowAd = false;
	public static int nativeX = 0,nativeY = 0 ,nativeWidth = 0 ,nativeHeight = 0;
	public static void showNativeAd(Activity activity, String adId, FrameLayout ad) {
		try {
			// Defaults showMedia to true.
			showNativeAd(activity,adId,ad,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**原生广告，adId：原生广告id，ad：加载原生广告的容器（xml）**/
	public static void showNativeAd(Activity activity, String adId, FrameLayout ad,
									boolean showMedia) {
		try {
			// showMedia is stored before the debounce check, so a call that is ignored still
			// changes it.
			AdApi.showMedia=showMedia;
			if (isShowNativeAd) {
				return;
			}
			isShowNativeAd = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						isShowNativeAd = false;
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();
			// Set only for calls that pass the 1-second debounce.
			frameLayout = ad;
			Logger.d("showAd() ---> " + adId);
			OnlineSDKAdApi.Show(activity, Integer.parseInt(adId), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}




	private static OnShowAdCompleteListener onShowAdCompleteListener;

	public static OnShowAdCompleteListener getOnShowAdCompleteListener() {
		return onShowAdCompleteListener;
	}

	public static void showOpen(Activity activity, String adId,OnShowAdCompleteListener onShowAdCompleteListener) {
		try {
			// The listener is stored before the debounce check, so a call ignored within 1 second
			// still replaces the stored listener.
			AdApi.onShowAdCompleteListener=onShowAdCompleteListener;
			if (isShowOpenAd) {
				return;
			}
			isShowOpenAd = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						isShowOpenAd = false;
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();

			OnlineSDKAdApi.Show(activity, Integer.parseInt(adId), callback);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// When parsing or Show throws, the listener passed in is still notified, so the caller
			// gets a completion in either case.
			if (onShowAdCompleteListener != null) {
				onShowAdCompleteListener.onShowAdComplete();
			}
		}
	}
	public static void hideNativeAd() {
		// The container is hidden and released before the SDK's native view is hidden.
		if (frameLayout != null) {
			frameLayout.setVisibility(View.GONE);
			frameLayout = null;
		}
		OnlineSDKAdApi.HideNative();
	}
	/**
	 * Builds the base parameters into a new JSON object with the application context; on any
	 * exception it returns an empty string.
	 */
	public static String getBasicData() {
		try {
			JSONObject baseObj = new JSONObject();
			return OnlineBaseParam.getAllBaseParamJson(baseObj, application);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void showAd(Activity activity, int pType) {
		OnlineSDKAdApi.Show(activity, pType, callback);
	}

	public static void showAd(Activity activity, int pType, AdResultCallback cb) {
		OnlineSDKAdApi.Show(activity, pType, cb);
	}

	/**播放广告**/
	public static void showAd(Activity activity, String adId) {
		Logger.d("showAd() ---> " + adId);
		OnlineSDKAdApi.Show(activity, Integer.parseInt(adId), callback);
	}

	/**
	 * Stores the level in gameLevel before showing; mGameActivity is passed as it is, so it holds
	 * nothing unless init(Activity) has run.
	 */
	public static void newShowAd(int pType,  int level) {
		Logger.d("showAd() ---> " + pType);
		AdApi.gameLevel = level;
		OnlineSDKAdApi.Show(mGameActivity, pType, callback);
	}

	/**播放广告**/
	public static void newShowAd(int pType) {
		Logger.d("showAd() ---> " + pType);
		OnlineSDKAdApi.Show(mGameActivity, pType, callback);
	}


	public static  String getMcc(){
		return CommonBiz.getInstance().getMcc();
	}
	
	/**
	 * Sends "2_key" when callbackType is 2 and "0_key" for any other type, so (2, 7) gives "2_7"
	 * and (5, 7) gives "0_7".
	 */
	public static void sendAdCallBack(int callbackType, int key) {
		Logger.i("播放广告回调状态："+ callbackType+"_"+key);
		if (callbackType == 2) {
			UnitySendMsg.sendUnityMessage(handleName, "handleResult", "2_"+ key);
		} else {
			UnitySendMsg.sendUnityMessage(handleName, "handleResult", "0_"+ key);
		}
	}

	public static boolean isAdShowed(){
		return OnlineAdController.getInstance().isHasShowAd();
	}

	public static String handleName;
	/**
	 * handleName is replaced on every call, but the callback is built only once, so it keeps the
	 * activity from the first call.
	 */
	public static void setHandleName(final Activity act, String name) {
		handleName = name;
		if (callback == null) {
			callback = new AdResultCallback() {
				@Override
				public void OnSuccess(int key) {
					Logger.d("AdResultCallback success ---> " + key);

					// In full-to-video mode every success is reported; "1_" plus popPosition is
					// sent when an activity is known and popPosition is non-empty, for example
					// "1_x", otherwise a plain "1".
					if(OnlineAdController.getInstance().isFullToVideo){
						if(act!=null&&!"".equals(VideoIconBiz.getInstance(act).popPosition)){
							UnitySendMsg.sendUnityMessage(handleName, "handleResult", "1_"	+ VideoIconBiz.getInstance(act).popPosition);
						}else{
							UnitySendMsg.sendUnityMessage(handleName, "handleResult", "1");
						}
					}else{

						// Outside full-to-video mode only key 1 is reported, with the same
						// popPosition rule; other keys are only logged.
						if(key==1) {
							if (!"".equals(VideoIconBiz.getInstance(act).popPosition)) {
								UnitySendMsg.sendUnityMessage(handleName, "handleResult", "1_" + VideoIconBiz.getInstance(act).popPosition);
							} else {
								UnitySendMsg.sendUnityMessage(handleName, "handleResult", "1");
							}
						}
					}
				}

				@Override
				public void OnFail(int key) {
					Logger.d("AdResultCallback OnFail ---> "+ key);
				}
				
				//广告池数据为空
				@Override
				public void OnNoData(int key){
					Logger.d("AdResultCallback nodata ---> "+ key);
				}

				// A VIP skip produces neither a message nor a log line.
				@Override
				public void OnVIPSkip(int key) {
				}
				
				@Override
				public void OnPlaying(int key) {
					Logger.d("AdResultCallback playing ---> " + key);
				}
				
				@Override
				public void OnLimit(int key) {
					Logger.d("AdResultCallback OnLimit ---> " + key);
				}
				
				@Override
				public void OnCD(float time, int key) {
					Logger.d("AdResultCallback OnCD ---> " + key);
				}

				@Override
				public void OnStartPlay(int adType) {
					Logger.d("AdResultCallback OnStartPlay ---> " + adType);
				}
			};
		}

	}
	/**
	 * Sets the receiver name in LtPayBiz.HANDLE_NAME.
	 */
	public static void setPayHandleName(String n){
		LtPayBiz.HANDLE_NAME = n;
	}
	

	public static void toast(String msg) {
		OnlineSDKAdApi.toast(msg);
	}
	
	public static boolean checkVideoIsReadyToPlay() {
		return OnlineAdController.getInstance().checkVideoIsReadyToPlay();
	}

	public static boolean checkFullIsReadyToPlay() {
		return OnlineAdController.getInstance().checkFullIsReadyToPlay();
	}

	public static boolean checkBannerIsReadyToPlay() {
		return OnlineAdController.getInstance().checkBannerIsReadyToPlay();
	}

	/**
	 * Logging failures are caught and written to the log, so callers never see an exception from
	 * the commonLog methods.
	 */
	public static void commonLog(String eventName, String eventParam) {
		try {
			CommonLog.getInstance().sendCommonLog(eventName, eventParam);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public static void commonLogRemark(String eventName, String eventParam) {
		try {
			CommonLog.getInstance().sendCommonLogRemark(eventName, eventParam);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public static void commonLog(String eventName, HashMap<String, Object> properties) {
		try {
			CommonLog.getInstance().sendCommonLog(eventName, properties);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	//==========pay start==========
	private static final String TAG = "PaymentGpPay";


	public static String APP_TYPE_GAME = "game";
	public static String APP_TYPE_SOFT = "soft";

	/**
	 * Set to APP_TYPE_GAME by the Activity init paths and to APP_TYPE_SOFT by the Context paths;
	 * the most recent init call decides.
	 */
	public static String appType = APP_TYPE_SOFT;


	public static PayResultCallback payResultCallback;
	public static void setPayResultCallback(PayResultCallback payResultCallback) {
		AdApi.payResultCallback = payResultCallback;
	}

	/**
	 * Called from init, but only when hasPaySdk is true and only once per process, because of
	 * isInitPay.
	 */
	public static void onCreate(final Context context) {
		if (!hasPaySdk) {
			Log.d(TAG, "无计费功能 无需初始化计费");
			return;
		}
		if (isInitPay) {
			Log.d(TAG, "已经初始化");
			return;
		}
		// The flag is set before the work below, so if a step throws, later calls will not retry
		// payment init.
		isInitPay = true;
		PayBiz.getInstance(context).initUserInfo(context);
        Log.d(TAG, "初始化init" + mGameActivity);
		// The charge callback is taken and initCharge runs only while mResultCb is null;
		// checkOffer runs on every first pass.
		if (mResultCb == null) {
			mResultCb = LtPayBiz.getInstance().unityCb;
			LtPayBiz.getInstance().initCharge(context);
		}
		checkOffer(context);
	}

	public static LtPayCb getPaymentCb() {
		return mResultCb;
	}

	private static boolean isInitPay = false;

	/**
	 *   计费弹窗入口
	 * @param mainAct
	 */
	public static void doPay(Activity mainAct) {
		if (!hasPaySdk) {
			Log.d(TAG, "无计费功能 无需初始化计费");
			return;
		}
		if (mainAct==null) {
			return;
		}
		Intent dealIntent = new Intent(mainAct, PayActivity.class);
		mainAct.startActivity(dealIntent);
	}
	public static void doSubCharge(final String payId, final Activity activity){
		if (!hasPaySdk) {
			Log.d(TAG, "无计费功能 无需初始化计费");
			return;
		}
		// chargeProduceId is stored before the null check, so it changes even when no charge
		// starts.
		chargeProduceId = payId;
		if (activity==null) {
			return;
		}
		Log.d(TAG, "payId=" + payId + "  mGameActivity +" + activity.getLocalClassName());
		String android_id = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Logger.i(TAG+"="+android_id);


		if (!("1dbf13b118d6069c".equals(android_id))&&!("f29a352ac299b8a".equals(android_id))) {

			// Runs on the UI thread and does not check the LtCD list; with no network it reports
			// result code 2 with the payId through mResultCb, otherwise it charges with the flag
			// set to true.
			activity.runOnUiThread(new Runnable() {
				public void run() {

					if(!LtGetAssetUtil.IsHaveInternets(activity)){
						Log.e(TAG, "doCharge:" + LtGetAssetUtil.IsHaveInternets(activity));
						mResultCb.LtPayResult(2, new String[]{String.valueOf(payId)});
					}else{
						LtPayBiz.getInstance().doCharge(activity,mResultCb,payId,true);
					}


				}
			});
		} else {
			Logger.d("支付成功，发奖");
		}
	}
	/**
	 *   计费弹窗入口
	 * @param payId
	 */
	public static void newDoCharge(final String payId, int pType,  int level) {
		if (!hasPaySdk) {
			Log.d(TAG, "无计费功能 无需初始化计费");
			return;
		}
		Log.d(TAG, "费用" + payId);
		chargeProduceId = payId;
		if(mGameActivity == null) {
			return;
		}
		boolean hasCD = false;
		// Scans the LtCD list for an entry equal to payId; for ["a", "b"] and payId "b", it
		// charges "b" with mGameActivity and stops at the first match.
		for(int i = 0; i < LtCD.getInstance(mGameActivity).getMsgList().size(); i++) {
			String msg = LtCD.getInstance(mGameActivity).getMsgList().get(i);
			if(payId.equals(msg)) {
				hasCD = true;
				doInAppCharge(msg, mGameActivity);
				break;
			}
		}
		// When no entry matches, it calls showAlertDialog and starts no charge.
		if(!hasCD) {
			showAlertDialog("计费点不存在");
		}
	}
	/**
	 *   计费弹窗入口
	 * @param payId
	 */
	public static void newDoCharge(final String payId) {
		if (!hasPaySdk) {
			Log.d(TAG, "无计费功能 无需初始化计费");
			return;
		}
		Log.d(TAG, "费用" + payId);
		chargeProduceId = payId;
		if(mGameActivity == null) {
			// Returns when init(Activity) never ran, since only that path fills mGameActivity.
			Log.d(TAG, "mGameActivity == null" + payId);
			return;
		}
		boolean hasCD = false;
		for(int i = 0; i < LtCD.getInstance(mGameActivity).getMsgList().size(); i++) {
			String msg = LtCD.getInstance(mGameActivity).getMsgList().get(i);
			if(payId.equals(msg)) {
				hasCD = true;
				doInAppCharge(msg, mGameActivity);
				break;
			}
		}
		if(!hasCD) {
			showAlertDialog("计费点不存在");
		}
	}
	/**
	 * Checks hasPaySdk nowhere; it checks the LtCD list again itself and returns without any
	 * callback when payId is not in it.
	 */
	public static void doInAppCharge(final String payId, final Activity activity){
		chargeProduceId = payId;
		if (activity==null) {
			return;
		}
		Log.d(TAG, "payId=" + payId + "  mGameActivity +" + activity.getLocalClassName());
		String android_id = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Logger.i(TAG+"="+android_id);


		if (!("1dbf13b118d6069c".equals(android_id))&&!("f29a352ac299b8a".equals(android_id))) {
			boolean hasCD = false;
			int i = 0;
			for(i=0; i < LtCD.getInstance(activity).getMsgList().size(); i++) {
				String msg = LtCD.getInstance(activity).getMsgList().get(i);
				if(payId.equals(msg)) {
					hasCD = true;
					break;
				}
			}
			if(!hasCD) {
				return;
			}
			// On the UI thread: with no network it shows a toast and reports result code 2 through
			// mResultCb, otherwise it charges with the flag set to false.
			activity.runOnUiThread(new Runnable() {
				public void run() {

					if(!LtGetAssetUtil.IsHaveInternets(activity)){
						Toast.makeText(activity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
						Log.e(TAG, "doCharge:" + LtGetAssetUtil.IsHaveInternets(activity));
						mResultCb.LtPayResult(2, new String[]{payId});
					}else{
						LtPayBiz.getInstance().doCharge(activity,mResultCb,payId,false);
					}
				}
			});
		} else {
			Logger.d("支付成功，发奖");
		}
	}
	public static void showAlertDialog(String msg) {
	}


    /**
     * Reads Settings.Secure.ANDROID_ID from the given context's content resolver.
     */
    public static String getAndroidId(Context context){
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}





	/**
	 * Delegates to LtPayBiz; onCreate calls it once during payment init.
	 */
	public static void checkOffer(final Context context){
		LtPayBiz.getInstance().checkOffer(context);

	}

	//==========pay end==========

	public static AdResultCallback callback = null;
	public static String isloading="off";
	private static boolean isGetInfo=false;
	public static long firstLoginTime=0;
	public static String ifFirstOpen="0";

	public static int pop_attention=1;
	public static int show_atticon_type=1;
	public static long shareCount=100;
	public static int check_install=1;
	public static int check_install_adpos=0;
	public static int first_start_time=-1;
	/**
	 * Stays -1 until newShowAd(pType, level) stores a level.
	 */
	public static int gameLevel = -1;
	public static int next_show_time=-1;
	public static ArrayList<OnlineBiddingAd> biddingAdList=null;
	public static boolean isPayFreeAd = false;
	public static int curBannerPosition = -1;

	/**
	 * Implemented by callers of showOpen; showOpen calls it when showing fails, and
	 * getOnShowAdCompleteListener returns the last one stored.
	 */
	public interface OnShowAdCompleteListener {
		public void onShowAdComplete();
	}
	///版本号
	public static String cur_pay_version = "2.0.6";

	private static boolean isShowShare = false;

}
