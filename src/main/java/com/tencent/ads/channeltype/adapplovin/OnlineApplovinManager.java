/*
 * Connects the host's ad channel layer to the AppLovin SDK for three ad kinds: interstitials,
 * rewarded videos and a banner. The Init methods start the SDK once and create each ad object,
 * then queue load requests on a main-looper Handler, which calls the matching Request method. The
 * SDK's load, display, hide and click callbacks are passed on to the OnlineBaseChannel reporting
 * methods. Each hide callback queues the next load, and failed interstitial and video loads retry
 * every 30 seconds until IsErrorMax reports the cap. One singleton holds the shared state: the
 * current interstitial, the type being shown, the click position and the reward flag.
 */
package com.tencent.ads.channeltype.adapplovin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.OnlineBaseChannel;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.models.OnlineShowData.PushType;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.ads.util.OnlineDataCenter;

import java.util.Map;

public class OnlineApplovinManager extends OnlineBaseChannel {

    private Handler mHandler = null;
    /**
     * Guards initSDK, so the AppLovin SDK is set up at most once per process no matter how many
     * Init methods run.
     */
    private boolean isInit = false;
    /**
     * Set when AppLovin verifies the reward of the video being shown, read and cleared when it
     * hides.
     */
    private boolean isVideoSuccess = false;

    /**
     * Creates the Handler lazily on the main looper, so every queued load and banner build runs on
     * the UI thread whichever thread posted it. dispatchMessage routes the four MSG_ codes to
     * their methods, then calls super so normal Handler dispatch still runs.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void dispatchMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_LOAD_AD://插屏
                                RequestNewInterstitial();
                                break;
                            case MSG_LOAD_VIDEO://激励
                                RequestNewVideo();
                                break;
                            case MSG_LOAD_BANNER://banner
                                RequestNewBanner();
                                break;
                            case MSG_DO_INIT_BANNER://banner
                                DoInitBanner();
                                break;
                            default:
                                break;
                        }
                        super.dispatchMessage(msg);
                    }
                };
        }
        return mHandler;
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.applovin;
    }

    /**
     * An interstitial is playable only while the dialog exists and a loaded ad is held;
     * RequestNewInterstitial clears currentAd, so this is false while a load is in flight. Video
     * defers to the SDK's own readiness check. Banner only checks the error cap, since the view is
     * built on demand.
     */
    @Override
    public boolean CanPlay(PushType pushType) {
        switch (pushType) {
            case AD:
                return !IsErrorMax(pushType) && adDialog != null && currentAd != null;
            case Video:
                return !IsErrorMax(pushType) && myIncent != null && myIncent.isAdReadyToDisplay();
            case Banner:
                return !IsErrorMax(pushType);
        }
        return false;
    }

    @Override
    public boolean HasAdType(PushType pushType) {
        switch (pushType) {
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }

    // <editor-fold defaultstate="collapsed" desc="单例">
    private static OnlineApplovinManager manager = null;

    /**
     * Lazy singleton; the private constructor makes this the only way to get the manager.
     */
    public static OnlineApplovinManager getInstance() {
        if (manager == null) {
            manager = new OnlineApplovinManager();
        }
        return manager;
    }
    /**
     * Interstitial callbacks report against this type; ShowAd sets it to AD before showing.
     */
    private PushType _curAdType = PushType.AD;

    private OnlineApplovinManager() {

    }
    // </editor-fold>

    private void initSDK() {
        // <editor-fold defaultstate="collapsed" desc="保证SDK的初始化，不过分操心">
        if (isInit) {
            return;
        }
        // Set before the SDK calls, so a call made while initialization is still running returns
        // at once instead of starting it again.
        isInit = true;
        Logger.i("context" + OnlineSDKAdApi.GetContext());
        // The mediation provider is set on the SDK instance before initializeSdk runs; the init
        // listener only logs the configuration.
        AppLovinSdk.getInstance(OnlineSDKAdApi.GetContext()).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(OnlineSDKAdApi.GetContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration)
            {
                Logger.i("onSdkInitialized" + configuration);
            }
        });
        Logger.i("context" + OnlineSDKAdApi.GetContext());
        // </editor-fold>
    }

    @Override
    public void InitAd() {
        super.InitAd();
        // When the channel config does not ask for AppLovin interstitials, init is reported as
        // failed and no SDK or dialog is created. Video and banner init do not check this.
        if (!OnlineAdController.getInstance().isRequestAd(OnlineChannelType.applovin, PushType.AD)) {
            Logger.d("AdmobVideo根据配置，无需初始化");
            OnInitlized(PushType.AD, false);
            return;
        }
        initSDK();

        // A second InitAd keeps the existing dialog and its listeners, so the load loop is not
        // started twice.
        if (adDialog != null) {
            return;
        }

        // <editor-fold defaultstate="collapsed" desc="初始化插页">
        // Create an ad interstitial dialog
        adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(OnlineSDKAdApi.GetContext()), OnlineSDKAdApi.GetContext());
        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                OnStart(_curAdType);
                hasShowAd(_curAdType, "applovin");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Hiding starts the next load before reporting completion and close. An
                // interstitial close is always reported as finished (true), unlike video, which
                // depends on the reward.
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                OnCompletion(_curAdType);
                OnClose(_curAdType, true);
            }
        });

        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                // position stays -1 until ShowAd sets it, so clicks before any ShowAd call are not
                // reported.
                if(position != -1){
                    onClicked(_curAdType, "applovin",position);
                }
            }
        });

        adDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            }
        });
        // </editor-fold>
    }

    // <editor-fold defaultstate="collapsed" desc="插屏">
    AppLovinInterstitialAdDialog adDialog;
    private AppLovinAd currentAd;
    private MaxInterstitialAd interstitialAd;
    private static final int MSG_LOAD_AD = 1;//插屏
    private static final int MSG_LOAD_VIDEO = 2;//激励
    private static final int MSG_LOAD_BANNER = 3;//banner
    private static final int MSG_DO_INIT_BANNER = 4;//banner

    /**
     * Clears the held ad first, so CanPlay(AD) turns false until adReceived stores a new one.
     */
    private void RequestNewInterstitial() {
        currentAd = null;
        OnStartInit(PushType.AD);
        AppLovinSdk.getInstance(OnlineSDKAdApi.GetContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                OnLoaded(_curAdType, "applovin", "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                OnLoadFailed(PushType.AD, "applovin", errorCode);

                if(!IsErrorMax(PushType.AD)){//正常情况下才会定时重试
                    // Retry is 30000 ms (30 s) after each failure; once IsErrorMax is true for AD
                    // the loop stops and CanPlay(AD) also returns false.
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000L);
                }
            }
        });
    }

    @Override
    public void ShowAd(final Activity activity, int position) {
        super.ShowAd(activity, position);

        // Stored for the click listener; _curAdType makes the display and hide callbacks report as
        // AD.
        this.position = position;
        _curAdType = PushType.AD;
        if (adDialog != null) {
            adDialog.showAndRender(currentAd);
        }
    }
    int position = -1;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="banner">
    AppLovinAdView adView;

    @Override
    public void InitBanner() {
        super.InitBanner();

        initSDK();
        if (adView != null) {
            return;
        }
        // The view is built through the Handler, so DoInitBanner runs on the main thread; callers
        // return before the banner exists.
        GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
    }

    private void DoInitBanner() {
        // Two queued inits build the view only once.
        if (adView != null) {
            return;
        }
        adView = new AppLovinAdView( AppLovinAdSize.BANNER, OnlineSDKAdApi.GetContext());
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Each banner load also reports completion, so every refresh counts as a completed
                // banner.
                OnLoaded(PushType.Banner, "applovin", "");
                OnCompletion(PushType.Banner);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                OnLoadFailed(PushType.Banner, "applovin", errorCode);
            }
        });
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                hasShowAd(PushType.Banner, "applovin");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.d(GetChannel().GetName() + "Banner onAdClosed");
            }
        });
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                // Uses the base class's banner position, not the interstitial's position field.
                onClicked(PushType.Banner, "applovin", mBannerPosition);
            }
        });
        adView.loadNextAd();
        // The density turns the 320x50 dp banner into pixels, e.g. a density of 2.0 gives 640x100.
        float scale = OnlineSDKAdApi.GetContext().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lpBanner = new FrameLayout.LayoutParams((int) (320 * scale), (int) (scale * 50));
        // The "bannerPos" config value, default "9", must be an integer string; Integer.parseInt
        // throws NumberFormatException for anything else, and the banner is then never added.
        lpBanner.gravity = getBannerGravity(Integer.parseInt(OnlineDataCenter.GetStringFromConfig("bannerPos", "9")));
        GetBannerContainer().addView(adView, lpBanner);
    }

    @Override
    public void ShowBanner(Activity activity, int position) {
        super.ShowBanner(activity, position);
        if (adView == null) {
            InitBanner();
        }
        // The 10 ms delay puts this load behind any MSG_DO_INIT_BANNER queued with no delay just
        // above, so RequestNewBanner finds the view already built.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    private void RequestNewBanner() {
        // The view may be null if OnDestroyBanner ran before this queued message was handled.
        if(adView != null){
            adView.loadNextAd();
        }
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if(adView != null){
            // Nulling the view lets a later InitBanner or ShowBanner build a new one.
            adView.destroy();
            adView = null;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="激励">
    AppLovinIncentivizedInterstitial myIncent;

    /**
     * Needs myIncent to be set. This message is only queued by InitVideo after it creates the
     * object, and by the video's hide callback.
     */
    private void RequestNewVideo() {
        OnStartInit(PushType.Video);
        myIncent.preload( new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                Logger.d("adReceived");
                OnLoaded(PushType.Video, "applovin", "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                OnLoadFailed(PushType.Video, "applovin", errorCode);
                // Same 30-second retry rule as interstitials, capped by IsErrorMax for Video.
                if(!IsErrorMax(PushType.Video)){//正常情况下才会定时重试
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 30000L);
                }
            }
        } );
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        initSDK();
        if (myIncent != null) {
            return;
        }
        // Created once; later InitVideo calls return above, so only one preload loop runs.
        myIncent = AppLovinIncentivizedInterstitial.create(OnlineSDKAdApi.GetContext());

        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
    }

    @Override
    public void ShowVideo(Activity activity, int position) {
        super.ShowVideo(activity, position);

        // If no video is ready, nothing is shown and no start, close or skip callback is fired.
        if (myIncent != null && myIncent.isAdReadyToDisplay()) {
            myIncent.show(OnlineSDKAdApi.GetContext(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.i("userRewardVerified");
                    // Only this outcome sets the flag; over quota, rejection and failed validation
                    // just log, so a hide after them is reported as a skip.
                    isVideoSuccess = true;
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.i("userOverQuota");
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.i("userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
                    Logger.i("validationRequestFailed");
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    Logger.i("adDisplayed");
                    OnStart(PushType.Video);
                    hasShowAd(PushType.Video, "applovin");
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    Logger.i("adHidden");
                    // As with the interstitial, the reload is queued before the completion
                    // callbacks so the next video starts loading at once. Only a verified reward
                    // counts as completed; the flag is then cleared for the next show.
                    GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                    if (isVideoSuccess) {
                        OnCompletion(PushType.Video);
                        OnVideoComplete(PushType.Video, "applovin");
                    } else {
                        OnVideoSkip(PushType.Video);
                    }
                    OnClose(PushType.Video, isVideoSuccess);
                    isVideoSuccess = false;
                }
            });
        }
    }
    // </editor-fold>
}
