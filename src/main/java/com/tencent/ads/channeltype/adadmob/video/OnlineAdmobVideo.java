/*
 * Keeps one AdMob rewarded video unit ready for the rank ad layer. InitVideo stores the unit id
 * and loads only when no ad is held. The load callbacks set the ready flag and report to
 * OnlineAdMobManager. Each ShowVideo attaches full-screen callbacks and a reward listener. The
 * reward listener sets isVideoSuccess, and on dismissal that flag decides between completion and
 * skip reports. Failed loads, failed shows and dismissals post to a main-looper Handler, which
 * reloads only when OnlineAdController allows admob Video requests and the
 * OnlineChannelManager.maps entry for the Video type is empty; otherwise it checks again every 10
 * seconds.
 */
package com.tencent.ads.channeltype.adadmob.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.models.OnlineRankAd;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;

public class OnlineAdmobVideo extends OnlineRankAd {

    /**
     * The handler treats this message code as a video reload request.
     */
    private static final int MSG_LOAD_VIDEO = 2;
    private boolean isRefresh = false;
    /**
     * Set by the reward listener during a show, then read and cleared when that show is dismissed.
     */
    private boolean isVideoSuccess = false;

    private String mVideoId = "";
    private RewardedAd mVideo;
    /**
     * Same retry limit as the interstitial: failures one to three in a row each schedule a retry
     * after 30 seconds, and a fourth schedules none; a success resets the count.
     */
    private int reloadTime = 3;
    private int loadTime = 0;

    private Handler mHandler = null;
    private boolean isVideoReady = false;

    @Override
    public void InitVideo(String videoId) {
        // InitVideo is also the reload path used by RequestNewVideo; Exceptions are logged and
        // Errors are swallowed, so it never throws.
        mVideoId = videoId;
        try {
            Logger.d("OnlineAdmobVideo" + " 视频开始初始化 :" + mVideoId);
            loadRewardedAd(mVideoId);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {

        }
    }

    private void loadRewardedAd(String adUnitId) {
        // While an ad is held, repeated calls do nothing, so the held ad is never replaced by a
        // new load.
        if (mVideo == null) {
            OnlineAdMobManager.getInstance().OnStartInit(OnlineShowData.PushType.Video);
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            RewardedAd.load(OnlineSDKAdApi.getActivity(), adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Handle the error.
                    Logger.d("RewardedAd : onAdFailedToLoad : " + adError.getCode() + adError.getMessage());
                    mVideo = null;
                    isVideoReady = false;
                    OnlineAdMobManager.getInstance().OnLoadFailed(OnlineShowData.PushType.Video, "admob", adError.getCode());
                    // Incremented before the check, so the retry after the third failure is the
                    // last one scheduled.
                    loadTime++;
                    if (loadTime <= reloadTime) {
                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 30000);
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mVideo = rewardedAd;
                    Logger.d("RewardedAd onAdLoaded");
                    isVideoReady = true;
                    isRefresh = false;
                    // A success clears the failure count, so a later run of failures again gets up
                    // to three retries.
                    loadTime = 0;
                    OnlineAdMobManager.getInstance().OnLoaded(OnlineShowData.PushType.Video, "admob", mVideoId);
                }
            });
        }
    }

    @Override
    public void ShowVideo(Activity activity, final int position) {
        // With no ad held, the admob video loading indicator is hidden and the call returns;
        // nothing is shown and no load starts here.
        if (mVideo == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            Logger.d("admob视频还没有加载成功");
            OnlineSDKAdApi.HideLoading(OnlineChannelType.admob, OnlineShowData.PushType.Video);
            return;
        }
// 被奖励的广告
        mVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                OnlineAdMobManager.getInstance().onClicked(OnlineShowData.PushType.Video, "admob", position);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // 广告显示.
                Logger.d("OnlineAdmobVideo" + " " + mVideoId + " onRewardedVideoAdOpened");
                OnlineAdMobManager.getInstance().OnStart(OnlineShowData.PushType.Video);
                OnlineAdMobManager.getInstance().hasShowAd(OnlineShowData.PushType.Video, "admob");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // 广告没有显示.
                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                mVideo = null;
                isVideoReady = false;
                OnlineAdMobManager.getInstance().OnError(OnlineShowData.PushType.Video, "" + adError.getCode());
                // A failed show drops the ad and queues an immediate reload through the handler.
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // 当广告被关闭时调用.
                // 设置mVideo为空,以便新广告可以在下次加载.
                mVideo = null;
                Logger.d("OnlineAdmobVideo" + mVideoId + " onRewardedVideoAdClosed");
                isVideoReady = false;
                // A reward that fired before the dismissal gives completion reports; otherwise the
                // show counts as skipped.
                if (isVideoSuccess) {
                    OnlineAdMobManager.getInstance().OnCompletion(OnlineShowData.PushType.Video);
                    OnlineAdMobManager.getInstance().OnVideoComplete(OnlineShowData.PushType.Video, "admob");
                } else {
                    OnlineAdMobManager.getInstance().OnVideoSkip(OnlineShowData.PushType.Video);
                }
                // isVideoReady was cleared above, so OnClose always receives false here.
                OnlineAdMobManager.getInstance().OnClose(OnlineShowData.PushType.Video, isVideoReady);
                // Cleared so the next show starts with no reward recorded.
                isVideoSuccess = false;
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }
        });

        // The full-screen callback is attached again on every show, so clicks report this call's
        // position.
        mVideo.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // 记录用户已获得奖励
                    Log.d("TAG", "The user earned the reward.");
                    isVideoSuccess = true;
                }
            });
    }

    /**
     * Created lazily on the main looper, so every reload message runs on the main thread whichever
     * thread posted it.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                            // When requests are not allowed the message is dropped and no further
                            // retry comes from it.
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.admob, OnlineShowData.PushType.Video)) {
                                RequestNewVideo();
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    private void RequestNewVideo(){
        try {
            // If the maps entry for the Video type is empty and no ad is held, a load starts;
            // otherwise the check repeats after 10 seconds.
            if (OnlineChannelManager.maps.get(OnlineShowData.PushType.Video).size() == 0){
                if (mVideo == null) {
                    InitVideo( mVideoId);
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 10000);
            }
        } catch (Exception e) {
            // If the lookup throws, it still loads when no ad is held.
            Logger.printStackTrace(e);
            if (mVideo == null) {
                InitVideo( mVideoId);
            }
        }
    }

    @Override
    public boolean CanPlay() {
        // Ready needs both a held ad and the ready flag.
        if (mVideo != null && isVideoReady) {
            Logger.i("OnlineAdmobVideo [" + mVideoId + "] CanPlay = true");
            return true;
        }
        Logger.i("OnlineAdmobVideo [" + mVideoId + "] CanPlay = false");
        return false;
    }
}
