/*
 * Keeps one AdMob interstitial unit ready for the rank ad layer. InitAd stores the unit id and
 * starts a load. The load callbacks and full-screen callbacks store the loaded ad, set the ready
 * flag and report init, load, show, click, close and error events to OnlineAdMobManager. A failed
 * load, a dismissal or a failed show posts a message to a main-looper Handler. That Handler
 * reloads only when OnlineAdController allows admob AD requests and the OnlineChannelManager.maps
 * entry for the AD type is empty; otherwise it checks again every 10 seconds. mInterstitialAd and
 * isFullReady are set by the callbacks and read by ShowAd and CanPlay.
 */
package com.tencent.ads.channeltype.adadmob.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineRankAd;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;

public class OnlineAdmobAd extends OnlineRankAd {

    /**
     * The handler treats this message code as a reload request.
     */
    private static final int MSG_LOAD_AD = 1;
    private InterstitialAd mInterstitialAd = null;
    private String mInterstitialId = "";

    /**
     * reloadTime limits delayed retries after failed loads in a row, and loadTime counts those
     * failures until a load succeeds. With 3, failures one to three each schedule a retry 30
     * seconds later, and a fourth failure in a row schedules none.
     */
    private int reloadTime = 3;
    private int loadTime = 0;
    /**
     * Stays -1 until ShowAd records a position, and clicks are reported only after that, always
     * with the position of the latest show.
     */
    private int adPosition = -1;

    private Handler mHandler = null;

    /**
     * True only from a successful load until that ad is dismissed or fails to show.
     */
    private boolean isFullReady = false;

    @Override
    public void InitAd(String adId) {
        // The id must be stored before loadAd, which passes it to InterstitialAd.load.
        mInterstitialId = adId;
        loadAd();
    }

    /**
     * Starts a request without checking whether an ad is already held; loadIfNone is the guarded
     * entry used by the show and reload paths.
     */
    public void loadAd(){
        Logger.d("AdMob rank插屏开始初始化 :" + mInterstitialId);
        // Init start is reported before every load, retries included.
        OnlineAdMobManager.getInstance().OnStartInit(OnlineShowData.PushType.AD);
// load ad
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // The activity comes from OnlineSDKAdApi, not from ShowAd, and the result arrives in the
        // callback below.
        InterstitialAd.load(OnlineSDKAdApi.getActivity(),mInterstitialId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                        Logger.d(mInterstitialId + "OnlineAdmobAd : onAdLoaded");
                        // A success clears the failure count, so a later run of failures again
                        // gets up to three retries.
                        loadTime = 0;
                        isFullReady = true;
                        OnlineAdMobManager.getInstance().OnLoaded(OnlineShowData.PushType.AD, "admob", mInterstitialId);
                        // 设置全屏内容回调
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (adPosition != -1) {
                                    OnlineAdMobManager.getInstance().onClicked(OnlineShowData.PushType.AD, "admob", adPosition);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // 移除 interstitial 参照.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                isFullReady = false;
                                Logger.d(mInterstitialId + "OnlineAdmobAd : onAdClosed");
                                OnlineAdMobManager.getInstance().OnCompletion(OnlineShowData.PushType.AD);
                                OnlineAdMobManager.getInstance().OnClose(OnlineShowData.PushType.AD, true);
                                // After a close the reload is queued at once, with no delay, but
                                // the handler still checks whether requests are allowed.
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // 移除 interstitial 参照.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                isFullReady = false;
                                OnlineAdMobManager.getInstance().OnError(OnlineShowData.PushType.AD, "" + adError.getCode());
                                // A failed show also drops the ad and queues an immediate reload
                                // through the handler.
                                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                                OnlineAdMobManager.getInstance().OnStart(OnlineShowData.PushType.AD);
                                OnlineAdMobManager.getInstance().hasShowAd(OnlineShowData.PushType.AD, "admob");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                        Logger.d(mInterstitialId + "OnlineAdmobAd : onAdFailedToLoad -->" + loadAdError.getCode());
                        isFullReady = false;
                        OnlineAdMobManager.getInstance().OnLoadFailed(OnlineShowData.PushType.AD, "admob", loadAdError.getCode());
                        // The count is incremented before the check, so the retry after the third
                        // failure is the last one scheduled.
                        loadTime++;
                        if (loadTime <= reloadTime) {
                            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000);
                        }
                    }
                });
    }

    @Override
    public void ShowAd(final Activity activity, final int position) {
        // The show runs on the activity's UI thread; Exceptions are logged and Errors are
        // swallowed, so neither reaches the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                        // With no loaded ad nothing is shown for this call; loadIfNone only starts
                        // a new load.
                        if (mInterstitialAd != null){
                            // Stored before show so the click callback can report this call's
                            // position.
                            adPosition = position;
                            mInterstitialAd.show(activity);
                        } else {
                            //没有广告
                            loadIfNone();
                        }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                } catch (Error e) {

                }
            }
        });
    }


    private void loadIfNone() {
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Created lazily on the main looper, so every reload message runs on the main thread whichever
     * thread posted it.
     */
    private Handler GetHandler(){
        if (mHandler == null){
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            // When requests are not allowed the message is dropped and no further
                            // retry comes from it.
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.AD)){
                                RequestNewInterstitial();
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    private void RequestNewInterstitial(){
        try {
        // If the maps entry for the AD type is empty, a load starts now; otherwise the same check
        // repeats after 10 seconds.
        if (OnlineChannelManager.maps.get(OnlineShowData.PushType.AD).size() == 0){
            loadIfNone();
        } else {
          GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10000);
        }
        } catch (Exception e) {
            // If the lookup throws, it falls back to loading directly.
            Logger.printStackTrace(e);
            loadIfNone();
        }
    }

    @Override
    public boolean CanPlay() {
        if (mInterstitialAd != null && isFullReady) {
            Logger.i("OnlineAdmobAd [" + mInterstitialId + "] CanPlay = true");
            return true;
        }
        Logger.i("OnlineAdmobAd [" + mInterstitialId + "] CanPlay = false");
        return false;
    }


}
