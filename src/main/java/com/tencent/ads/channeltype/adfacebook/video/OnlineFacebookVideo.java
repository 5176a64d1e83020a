/*
 * Loads and shows a Facebook rewarded video through the same bid-then-load chain as the
 * interstitial. Here fbAppId is read from the "FacebookAppId" config value. InitVideo starts
 * requestNewVideo, whose token callback calls getVideoBid to load a RewardedVideoAd with or
 * without a bid payload. videoAdListener reports events to OnlineFacebookBiddingKitManager and
 * tracks whether the reward was earned before close. It then queues one of two handler messages:
 * after a close RequestVideo(true) bids again, and after an error RequestVideo(false) reloads the
 * existing object.
 */
package com.tencent.ads.channeltype.adfacebook.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineChannelManager;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.channeltype.adfacebook.base.BidTokenCallback;
import com.tencent.ads.channeltype.adfacebook.base.BidTokenTask;
import com.tencent.ads.models.OnlineRankAd;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;

public class OnlineFacebookVideo extends OnlineRankAd {
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set by onRewardedVideoCompleted, then read and cleared by onRewardedVideoClosed, so each
     * show starts out false.
     */
    private boolean isVideoSuccess = false;
    private boolean isRefresh = false;
    private String mFbVideoId = "";
    private String mFacebookVideoBidToken;
    private String fbAppId = "";
    private int reloadTime = 3;  //失败尝试重试次数
    private int loadTime = 0;  //已尝试次数

    /**
     * SUC follows a close and leads to a new bid. FAI follows a load error or a busy channel map
     * and leads to a plain reload.
     */
    private static final int MSG_LOAD_VIDEO_SUC = 1;
    private static final int MSG_LOAD_VIDEO_FAI = 2;

    @Override
    public void InitVideo(String sourceid) {
        Logger.i("OnlineFacebookVideo InitVideo:" + sourceid);
        mFbVideoId = sourceid;
        // The default is "" when the config has no "FacebookAppId" entry, and that value is passed
        // unchanged to the bidder.
        fbAppId = OnlineDataCenter.GetStringFromConfig("FacebookAppId", "");
        requestNewVideo();
    }

    private void requestNewVideo() {
        if (rewardedVideoAd != null) {
            // Clearing the old ad makes CanPlay false until the next bid's video loads.
            rewardedVideoAd = null;
        }
        OnlineFacebookBiddingKitManager.getInstance().OnStartInit(PushType.Video);
        new BidTokenTask(OnlineSDKAdApi.GetContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String platformUniqueId, final String bidToken) {
                mFacebookVideoBidToken = bidToken;
                getVideoBid();
            }
        }, false, true);
    }

    public void getVideoBid() {
        // With a null token the chain stops, and nothing here schedules another attempt.
        if (mFacebookVideoBidToken == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return;
        }

        new FacebookBidder.Builder(fbAppId, mFbVideoId, FacebookAdBidFormat.REWARDED_VIDEO, mFacebookVideoBidToken)
                .buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                if (bidWithNotification != null) {
                    // The win is reported before loading starts, so an onError afterwards does not
                    // undo it.
                    bidWithNotification.notifyWin();

                    rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), bidWithNotification.getPlacementId());
                    RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withBid(bidWithNotification.getPayload())
                            .withAdListener(videoAdListener)
                            .build();
                    rewardedVideoAd.loadAd(loadAdConfig);
                }
            }

            @Override
            public void handleBidResponseFailure(String error) {
                // Fallback path: it loads by the configured placement id with no bid, so a failed
                // auction still yields a load.
                rewardedVideoAd = new RewardedVideoAd(OnlineSDKAdApi.GetContext(), mFbVideoId);
                RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(videoAdListener)
                        .build();
                rewardedVideoAd.loadAd(loadAdConfig);
            }
        });
    }

    @Override
    public void ShowVideo(Activity activity, int position) {
        // Unlike the interstitial, videoPosition is updated only when a loaded ad is actually
        // shown.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            try {
                videoPosition = position;
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                Logger.d("onError:" + adError.getErrorMessage());
                OnlineFacebookBiddingKitManager.getInstance().OnLoadFailed(PushType.Video, "facebook", adError.getErrorCode());
                loadTime ++;
                // For example, with reloadTime 3, the first three errors in a row each queue FAI
                // 30 s later. A fourth error queues nothing until a successful load resets the
                // count.
                if( loadTime <= reloadTime ){
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 30000);  // 30s 后重试
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadTime = 0;
            Logger.d("onAdLoaded:" + ad.getPlacementId());
            OnlineFacebookBiddingKitManager.getInstance().OnLoaded(PushType.Video, "facebook", mFbVideoId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            // The click is reported even while videoPosition is still -1.
            OnlineFacebookBiddingKitManager.getInstance().onClicked(PushType.Video, "facebook", videoPosition);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
            // For video, the impression callback marks the start of the show, not a separate
            // displayed callback.
            OnlineFacebookBiddingKitManager.getInstance().OnStart(PushType.Video);
            OnlineFacebookBiddingKitManager.getInstance().hasShowAd(PushType.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            isVideoSuccess = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            // Closed after completion: OnVideoComplete, then OnCompletion, then OnClose(true).
            // Closed early: OnVideoSkip, then OnClose(false).
            if (isVideoSuccess) {
                OnlineFacebookBiddingKitManager.getInstance().OnVideoComplete(PushType.Video, "facebook");
                OnlineFacebookBiddingKitManager.getInstance().OnCompletion(PushType.Video);
            } else {
                OnlineFacebookBiddingKitManager.getInstance().OnVideoSkip(PushType.Video);
            }
            OnlineFacebookBiddingKitManager.getInstance().OnClose(PushType.Video, isVideoSuccess);
            isVideoSuccess = false;
            // Three seconds after any close, SUC leads to RequestVideo(true), which clears the ad
            // and bids again.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_SUC, 3000);
        }
    };

    private int videoPosition = -1;

    private Handler mHandler = null;

    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Both cases check the OnlineAdController gate first. Without it, the message
                    // is dropped and nothing is rescheduled.
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO_SUC:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video)) {
                                RequestVideo(true);
                            }
                            break;
                        case MSG_LOAD_VIDEO_FAI:
                            if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.Video)) {
                                RequestVideo(false);
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    private void RequestVideo(boolean isSuccess) {
        try {
            // The success path bids again at once, as a bid serves one load. Only the failure path
            // waits for the Video channel map to empty, checking again every 10 s.
            if (isSuccess) {
                if (rewardedVideoAd != null) {
                    // This runs only while an ad object exists. requestNewVideo then nulls it and
                    // starts a fresh token and bid.
                    requestNewVideo();
                }
            } else {
                if (OnlineChannelManager.maps.get(PushType.Video).size() == 0) {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.loadAd();
                    }
                } else {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO_FAI, 10 * 1000);
                }
            }
        } catch (Exception e) {
            // If the map lookup or the re-bid throws, the existing ad object is reloaded directly
            // as a fallback.
            e.printStackTrace();
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd();
            }
        } catch (Error e) {

        }
    }

    @Override
    public boolean CanPlay() {
        // Unlike the interstitial, there is no invalidation check, so any loaded video reports
        // true.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            Logger.i("OnlineFacebookVideo [" + mFbVideoId + "] CanPlay = true");
            return true;
        }
        Logger.i("OnlineFacebookVideo [" + mFbVideoId + "] CanPlay = false");
        return false;
    }

}
