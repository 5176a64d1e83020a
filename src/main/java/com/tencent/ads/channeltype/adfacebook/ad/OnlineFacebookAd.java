/*
 * Loads and shows a Facebook interstitial through a bid-then-load chain. InitAd stores the
 * placement id and calls requestNewAd, which asks BidTokenTask for a bid token. The token callback
 * calls getFullBid, which requests a bid and loads an InterstitialAd with the winning payload, or
 * loads without a bid when bidding fails. The shared interstitialAdListener reports load, show,
 * click and close events to the OnlineFacebookBiddingKitManager singleton and schedules reloads on
 * a main-looper Handler. Those reloads call loadAd on the existing InterstitialAd without bidding
 * again.
 */
package com.tencent.ads.channeltype.adfacebook.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

public class OnlineFacebookAd extends OnlineRankAd {
    private InterstitialAd interstitialAd;
    private boolean isRefresh = false;
    private String mInterstitialId = "";
    private String mFacebookFullBidToken;
    private String fbAppId = "";
    /**
     * loadTime counts consecutive onError callbacks and is reset only by onAdLoaded. With
     * reloadTime 3, errors 1 to 3 each schedule a retry and the fourth schedules none.
     */
    private int reloadTime = 3;  //失败尝试重试次数
    private int loadTime = 0;  //已尝试次数
    /**
     * This is the only code the handler acts on. Close-triggered and error-triggered reloads both
     * use it.
     */
    private static final int MSG_LOAD_AD = 1;

    @Override
    public void InitAd(String sourceid) {
        Logger.i("OnlineFacebookAd InitAd:" + sourceid);
        mInterstitialId = sourceid;
        // Loading finishes asynchronously, so CanPlay stays false until onAdLoaded has fired for
        // the ad built in getFullBid.
        requestNewAd();
    }

    private void requestNewAd() {
        if (interstitialAd != null) {
            // Clearing the old ad makes CanPlay and ShowAd see null until the new bid builds a
            // fresh InterstitialAd.
            interstitialAd = null;
        }
        OnlineFacebookBiddingKitManager.getInstance().OnStartInit(PushType.AD);
        new BidTokenTask(OnlineSDKAdApi.GetContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String platformUniqueId, final String bidToken) {
                mFacebookFullBidToken = bidToken;
                getFullBid();
            }
        }, false, true);
    }

    public void getFullBid() {
        // With a null token no bidder is built and no ad is loaded. This method schedules no
        // retry, so interstitialAd stays null.
        if (mFacebookFullBidToken == null) {
            Logger.d("Can't create bidder because facebook bid token is null");
            return;
        }
        new FacebookBidder.Builder(fbAppId, mInterstitialId, FacebookAdBidFormat.INTERSTITIAL, mFacebookFullBidToken)
                .buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                Logger.d("facebook handleBidResponse " + (bidWithNotification != null ? bidWithNotification.getPayload() : null));
                if (bidWithNotification != null) {

                    // The win is reported before loading starts, so it is sent even if this load
                    // later ends in onError.
                    bidWithNotification.notifyWin();

                    Logger.i("FaceBookAd  = " + bidWithNotification.getPlacementId() + " " +mInterstitialId);
                    Logger.i("FaceBookAd  = " + bidWithNotification.getPayload() );
                    // The ad uses the placement id returned with the bid rather than
                    // mInterstitialId; the logs above print both side by side.
                    interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), bidWithNotification.getPlacementId());
                    InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd.buildLoadAdConfig().withBid(bidWithNotification.getPayload())
                            .withAdListener(interstitialAdListener)
                            .build();
                    interstitialAd.loadAd(adConfig);
                }
            }

            @Override
            public void handleBidResponseFailure(String error) {
                Logger.d("facebook handleBidResponseFailure " + error);
                // Fallback path: it loads by the configured placement id with no bid payload, so a
                // load still happens after a bid failure.
                interstitialAd = new InterstitialAd(OnlineSDKAdApi.GetContext(), mInterstitialId);
                InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build();
                interstitialAd.loadAd(adConfig);
            }
        });
    }

    @Override
    public void ShowAd(Activity activity, int position) {
        try {
            // The position is kept for onAdClicked. It stays -1 until the first ShowAd call, and
            // click reports are suppressed while it is -1.
            adPosition = position;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * The listener is created when the object is constructed, so it already exists when getFullBid
     * attaches it to a load config.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Logger.i("FaceBookAd  = onInterstitialDisplayed :"+ ad.getPlacementId());
            OnlineFacebookBiddingKitManager.getInstance().OnStart(PushType.AD);
            OnlineFacebookBiddingKitManager.getInstance().hasShowAd(PushType.AD, "facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
            OnlineFacebookBiddingKitManager.getInstance().OnCompletion(PushType.AD);
            OnlineFacebookBiddingKitManager.getInstance().OnClose(PushType.AD, true);
            // Three seconds after a close, the handler reloads the same InterstitialAd object.
            // loadTime is not reset here.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 3000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                Logger.d("onError:" + ad.getPlacementId()+" , "+adError.getErrorCode()+" , "+adError.getErrorMessage());
                OnlineFacebookBiddingKitManager.getInstance().OnLoadFailed(PushType.AD, "facebook", adError.getErrorCode());
                loadTime ++;
                if( loadTime <= reloadTime ){
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000);  // 30s 后重试
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadTime = 0;
            Logger.i("FaceBookAd  = onAdLoaded :" + ad.getPlacementId());
            // This reports mInterstitialId, not the placement id that came with the bid.
            OnlineFacebookBiddingKitManager.getInstance().OnLoaded(PushType.AD, "facebook", mInterstitialId);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
            if(adPosition!=-1)
                OnlineFacebookBiddingKitManager.getInstance().onClicked(PushType.AD, "facebook", adPosition);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onLoggingImpression:" + ad.getPlacementId());
        }
    };

    private int adPosition = -1;

    private Handler mHandler = null;

    /**
     * The handler is created lazily on the main looper, so reloads run on the main thread
     * whichever thread scheduled them.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // The reload runs before super.dispatchMessage. handleMessage is not
                    // overridden, so super does nothing further for this message.
                    if (msg.what == MSG_LOAD_AD) {
                        if (OnlineAdController.getInstance().isRequestAd(OnlineChannelType.facebook, PushType.AD)) {
                            RequestAd();
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    private void RequestAd() {
        try {
            // The reload goes ahead only when the AD entry of OnlineChannelManager.maps is empty.
            // Otherwise the check repeats every 10 s while OnlineAdController keeps allowing
            // requests. If the lookup throws, the catch below still reloads.
            if (OnlineChannelManager.maps.get(PushType.AD).size() == 0) {
                if (interstitialAd != null) {
                    // loadAd without a config reuses the existing ad object and its placement,
                    // with no new bid.
                    interstitialAd.loadAd();
                }
            } else {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 10 * 1000);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        } catch (Error e) {
        }
    }

    @Override
    public boolean CanPlay() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // An ad that is loaded but invalidated reports false and queues an immediate reload
            // instead of being shown.
            if (interstitialAd.isAdInvalidated()) {
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                Logger.i("OnlineFacebookAd [" + mInterstitialId + "] CanPlay = false");
                return false;
            }
            Logger.i("OnlineFacebookAd [" + mInterstitialId + "] CanPlay = true");
            return true;
        }
        Logger.i("OnlineFacebookAd [" + mInterstitialId + "] CanPlay = false");
        return false;
    }
}
