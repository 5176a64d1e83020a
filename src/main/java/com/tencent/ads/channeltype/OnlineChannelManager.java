/*
 * Queues ad channels per ad kind and starts them one at a time. AddChannel fills the per-kind list
 * in maps. StartInit first works out which AD and Video channel gets a delayed start, then calls
 * InitNext once for each of the five kinds. InitNext takes the head of that kind's list, removes
 * it and calls the matching Init method on its manager, so later channels start only if InitNext
 * is called again for that kind. isCanInitAd blocks AD starts while a delayed AD start is pending.
 */
package com.tencent.ads.channeltype;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.Logger;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.models.OnlineAdInfo;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;
import com.tencent.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineChannelManager {
    /**
     * Ordered channel queues per ad kind; order follows AddChannel calls and the head is started
     * next.
     */
    public static HashMap<OnlineShowData.PushType, List<OnlineChannelType>> maps = new HashMap<OnlineShowData.PushType, List<OnlineChannelType>>();
    /**
     * Name of the AD channel whose start is postponed; the empty string means none.
     */
    private static String delayAdName="";
    private static String delayVideoName="";

    private static ArrayList<OnlineAdInfo> adInfoList=null;
    private static ArrayList<OnlineAdInfo> videoInfoList=null;
    public static boolean isInitOther = false;
    private static boolean isInitOur=false;
    /**
     * False while a delayed AD start is pending; InitNext then neither removes nor starts the AD
     * head.
     */
    private static boolean isCanInitAd=true;
    public static void AddChannel(OnlineShowData.PushType type, OnlineChannelType channel) {

        // Null is never queued, so a Null result from GetNextChannel always means the queue is
        // missing or empty.
        if (channel == OnlineChannelType.Null) {
            return;
        }

        if (!maps.containsKey(type)) {
            maps.put(type, new ArrayList<OnlineChannelType>());
        }
        // A repeated add is ignored, so each channel appears in a kind's list at most once.
        if (maps.get(type).contains(channel)) {
            return;
        }

        maps.get(type).add(channel);
    }

    private static void RemoveChannel(OnlineShowData.PushType type, OnlineChannelType channel) {
        // Only called from InitNext after GetNextChannel found a non-empty list, so the key is
        // present.
        maps.get(type).remove(channel);
    }

    private static OnlineChannelType GetNextChannel(OnlineShowData.PushType type) {
        if (!maps.containsKey(type)) {
            return OnlineChannelType.Null;
        }

        if (maps.get(type).size() == 0) {
            return OnlineChannelType.Null;
        }
        // Peeks at the head without removing it; InitNext does the removal.
        return maps.get(type).get(0);
    }

    private static void getDelayNames() {
        try {
            OnlineShowData adData=OnlineAdController.getInstance().GetDatas().get(OnlineShowData.PushType.AD);
            OnlineShowData videoData=OnlineAdController.getInstance().GetDatas().get(OnlineShowData.PushType.Video);
            if(adData!=null){
                adInfoList=adData.getAdInfos();
            }
            if(videoData!=null){
                videoInfoList=videoData.getAdInfos();
            }
            if(adInfoList!=null ){
                // A delayed name is chosen only when the list is longer than AdApi.ad_init_amount.
                // Example with ad_init_amount 2 and five entries: if neither of the first two is
                // facebook, index 2 is delayed; if one is and its manager's hasFB is false, index
                // 3 is delayed instead, or nothing if the list had no index 3; if hasFB is true,
                // index 2 again.
                if( AdApi.ad_init_amount< adInfoList.size()){
                    try{
                        boolean hasFB=false;
                        for(int i=0;i< AdApi.ad_init_amount;i++){
                            if(adInfoList.get(i).GetChannel().GetName().equals("facebook")){
                                if(!OnlineFacebookBiddingKitManager.getInstance().hasFB){
                                    if(adInfoList.size()>AdApi.ad_init_amount+1L){
                                        delayAdName=adInfoList.get((int)AdApi.ad_init_amount+1).GetChannel().GetName();
                                        Logger.i("延时的全屏名称"+delayAdName);

                                    }else{
                                        delayAdName="";
                                    }
                                }else{
                                    delayAdName=adInfoList.get((int)AdApi.ad_init_amount).GetChannel().GetName();
                                    Logger.i("延时的全屏名称"+delayAdName);

                                }
                                hasFB=true;
                            }
                        }
                        if(!hasFB){
                            delayAdName=adInfoList.get((int)AdApi.ad_init_amount).GetChannel().GetName();
                        }
                    }catch (Exception e){
                        Logger.printStackTrace(e);
                        delayAdName="";
                    }
                }else {
                    delayAdName="";
                }
            }else {
                delayAdName="";
            }
            // The same rules apply to the Video list with AdApi.video_init_amount, filling
            // delayVideoName.
            if(videoInfoList!=null ){
                if( AdApi.video_init_amount<videoInfoList.size()){
                    try{
                        boolean hasFBV=false;
                        for(int i=0;i<AdApi.video_init_amount;i++){
                            if(videoInfoList.get(i).GetChannel().GetName().equals("facebook")){
                                if(!OnlineFacebookBiddingKitManager.getInstance().hasFB){
                                    if(videoInfoList.size()>AdApi.video_init_amount+1L){
                                        delayVideoName=videoInfoList.get((int)AdApi.video_init_amount+1).GetChannel().GetName();
                                        Logger.i("延时的视频名称"+delayVideoName);

                                    }else{
                                        delayVideoName="";
                                    }
                                }else{
                                    delayVideoName=videoInfoList.get((int)AdApi.video_init_amount).GetChannel().GetName();
                                    Logger.i("延时的视频名称"+delayVideoName);

                                }
                                hasFBV=true;
                            }
                        }
                        if(!hasFBV){
                            delayVideoName=videoInfoList.get((int)AdApi.video_init_amount).GetChannel().GetName();
                        }
                    }catch (Exception e){
                        Logger.printStackTrace(e);
                        delayVideoName="";
                    }
                }else {
                    delayVideoName="";
                }
            }else {
                delayVideoName="";
            }
        }catch (Exception e){
            // Any failure outside the inner blocks clears both names, so no start is delayed.
            Logger.printStackTrace(e);
            delayVideoName="";
            delayAdName="";
        }

    }

    public static void StartInit() {
        try {
            // Must run before the InitNext calls, since InitNext compares each head's name against
            // the delayed names.
            getDelayNames();
            InitNext(OnlineShowData.PushType.AD);
            InitNext(OnlineShowData.PushType.Video);
            InitNext(OnlineShowData.PushType.Banner);
            InitNext(OnlineShowData.PushType.Native);
            InitNext(OnlineShowData.PushType.Open);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static void StartInitOther() {
    }

    public static void InitNext(OnlineShowData.PushType type) {
        final OnlineChannelType channel = GetNextChannel(type);
        if (channel == OnlineChannelType.Null) {
            return;
        }
        Logger.e("Begin : " + channel);
        // While a delayed AD start is pending, the AD head stays queued and the AD case below does
        // nothing, so a later call can start it once the flag is back on.
        if(type== OnlineShowData.PushType.AD) {
            if(isCanInitAd)
            RemoveChannel(type, channel);
        }else {
            RemoveChannel(type, channel);
        }
        switch (type) {
            case AD:
                if(isCanInitAd){
                    // The empty-name check keeps a channel whose manager reports the Null type,
                    // whose name is "", from matching an empty delayAdName.
                    if(!"".equals(delayAdName) && GetChannel(channel).GetChannel().GetName().equals(delayAdName)){
                        // Remaining wait from AdApi.adStartTime: with ad_init_delay 10 and 4000 ms
                        // elapsed, 10000 - 4000 = 6000 ms; once the time has passed, delay is zero
                        // or negative, the flag stays true and the post runs without waiting.
                        long delay=AdApi.ad_init_delay*1000L-(System.currentTimeMillis()-AdApi.adStartTime);
                        if(delay>0){
                            isCanInitAd=false;
                        }
                        Logger.i("全屏延时时间"+delay);
                        // Posts on the calling thread's looper, so a delayed AD start needs
                        // InitNext to run on a thread that has one.
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reopens AD starts before initializing, so later InitNext(AD)
                                // calls are no longer blocked.
                                isCanInitAd=true;
                                Logger.i("全屏延时初始化");

                                GetChannel(channel).InitAd();

                            }
                        },delay);
                    }else {
                        GetChannel(channel).InitAd();
                    }

                }

                break;
            case Native:
                GetChannel(channel).InitNative();
                break;
            case Video:
                // Unlike the AD branch, Video uses no pending flag and no empty-name check, and
                // posts to the main looper instead of the calling thread's.
                if(GetChannel(channel).GetChannel().GetName().equals(delayVideoName)){
                    // Same remaining-time formula as AD, using video_init_delay.
                    long delay=AdApi.video_init_delay*1000L-(System.currentTimeMillis()-AdApi.adStartTime);
                    Logger.i("视频延时时间"+delay);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("视频延时初始化");
                             GetChannel(channel).InitVideo();
                        }
                    },delay);
                }else {
                    GetChannel(channel).InitVideo();
                }
                break;
            case Banner:
                GetChannel(channel).InitBanner();
                break;
            case Open:
                GetChannel(channel).InitOpen();
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a type to its singleton manager; types with no dedicated manager get
     * OnlineDefaultChannel.
     */
    public static OnlineBaseChannel GetChannel(OnlineChannelType type) {
        return type.Manager();
    }
}
