/*
 * Builds one channel ad object per price-rank entry of a channel name, then drives the loading and
 * display of those objects. InitAd and InitVideo read the entries from OnlineAdPriceRankBiz and
 * create an object with getRankAd, keyed by each entry's adParams. They then post a main-looper
 * message whose handler calls that object's InitAd or InitVideo with the same adParams. CanPlay
 * checks one channel's entries, while ShowAd and ShowVideo walk every entry of the type and show
 * the first ready object. Entries registered after InitAd or InitVideo runs get no object, so
 * CanPlay and Show skip them.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.Logger;
import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.channeltype.adadmob.ad.OnlineAdmobAd;
import com.tencent.ads.channeltype.adadmob.video.OnlineAdmobVideo;
import com.tencent.ads.channeltype.adfacebook.ad.OnlineFacebookAd;
import com.tencent.ads.channeltype.adfacebook.video.OnlineFacebookVideo;
import com.tencent.ads.models.OnlineAdPriceRank;
import com.tencent.ads.models.OnlineRankAd;
import com.tencent.ads.models.OnlineShowData.PushType;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineRankBiz {
	private static OnlineRankBiz instance = null;
	
	/**
	 * Ad objects for PushType.AD, keyed by rank adParams; an equal adParams replaces the earlier
	 * object.
	 */
	private HashMap<String, OnlineRankAd> adHashMap = null;
	/**
	 * Video objects for PushType.Video, keyed the same way as adHashMap.
	 */
	private HashMap<String, OnlineRankAd> videoHashMap = null;
	
	/**
	 * Message codes handled by GetHandler; each message carries the adParams string in obj.
	 */
	private static final int MSG_LOAD_NEXT_AD = 2;
	private static final int MSG_LOAD_NEXT_VIDEO = 3;
	
	private OnlineRankBiz() {
		
	}
	
	public static OnlineRankBiz getInstance() {
		if(instance == null) {
			instance = new OnlineRankBiz();
		}
		return instance;
	}
	
	/**
	 * 根据广告类型和渠道名创建对应的广告实例
	 */
	public synchronized OnlineRankAd getRankAd(PushType pushType, String adName) {
		// Returns null for any other type, or for a name matching neither channel. The null is
		// still stored in the map and later skipped by CanPlay and Show, while InitNextAd's call
		// on it throws and is caught and printed.
		if(pushType == PushType.AD) {
			if(adName.equals(OnlineChannelType.admob.GetName())) {
				return new OnlineAdmobAd();
			}else if(adName.equals(OnlineChannelType.facebook.GetName())) {
				return new OnlineFacebookAd();
			}
		}else if(pushType == PushType.Video) {
			if(adName.equals(OnlineChannelType.admob.GetName())) {
				return new OnlineAdmobVideo();
			}else if(adName.equals(OnlineChannelType.facebook.GetName())) {
				return new OnlineFacebookVideo();
			}
		}
		return null;
	}
	
	
	
	private Handler mHandler = null;
	
	/**
	 * Created lazily on the main looper, so the channel InitAd and InitVideo calls run on the main
	 * thread whatever thread InitAd or InitVideo was called from.
	 */
	private Handler GetHandler() {
		if(mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void dispatchMessage(Message message) {
					switch (message.what) {
					case MSG_LOAD_NEXT_AD:
					{
						InitNextAd((String)message.obj);
					}
					break;
					case MSG_LOAD_NEXT_VIDEO:
					{
						InitNextVideo((String)message.obj);
					}
						break;
					default:
						break;
					}
					// The normal Handler dispatch still runs after the switch.
					super.dispatchMessage(message);
				}
				
			};
		}
		return mHandler;
	}
	
	/**
	 * 拉取高等级广告
	 */
	public void InitAd(String adName) {
		if(adHashMap == null) {
			adHashMap = new HashMap<String, OnlineRankAd>();
		}
		// Null when no AD entries are registered yet, and then nothing is built; an empty list
		// also builds nothing.
		ArrayList<OnlineAdPriceRank> list = OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.AD, adName);
		if(list != null) {
			
			// With several entries, each load is posted 200 ms later with the same delay. They
			// therefore run back to back on the main thread in posting order, rather than spaced
			// apart.
			if(list.size() > 1) {
				for(int i = 0; i < list.size(); i++) {
					OnlineAdPriceRank rank = list.get(i);
					OnlineRankAd adRank = getRankAd(PushType.AD, adName);
					adHashMap.put(rank.adParams, adRank);
					Message message = new Message();
					message.what = MSG_LOAD_NEXT_AD;
					message.obj = rank.adParams;
					GetHandler().sendMessageDelayed(message, 200);
				}
			}else if(list.size() == 1) {
				OnlineAdPriceRank rank = list.get(0);
				OnlineRankAd adRank = getRankAd(PushType.AD, adName);
				adHashMap.put(rank.adParams, adRank);
				Message message = new Message();
				message.what = MSG_LOAD_NEXT_AD;
				message.obj = rank.adParams;
				GetHandler().sendMessage(message);
			}
		}
	}
	
	public void InitVideo(String adName) {
		if(videoHashMap == null) {
			videoHashMap = new HashMap<String, OnlineRankAd>();
		}
		// Same flow as InitAd, but for video entries, videoHashMap and MSG_LOAD_NEXT_VIDEO.
		ArrayList<OnlineAdPriceRank> list = OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.Video, adName);
		if(list != null) {
			if(list.size() > 1) {
				for(int i = 0; i < list.size(); i++) {
					OnlineAdPriceRank rank = list.get(i);
					OnlineRankAd rankAd = getRankAd(PushType.Video, adName);
					videoHashMap.put(rank.adParams, rankAd);
					Message message = new Message();
					message.what = MSG_LOAD_NEXT_VIDEO;
					message.obj = rank.adParams;
					GetHandler().sendMessageDelayed(message, 200);
				}
				
			}else if(list.size() == 1) {
				OnlineAdPriceRank rank = list.get(0);
				OnlineRankAd rankAd = getRankAd(PushType.Video, adName);
				videoHashMap.put(rank.adParams, rankAd);
				Message message = new Message();
				message.what = MSG_LOAD_NEXT_VIDEO;
				message.obj = rank.adParams;
				GetHandler().sendMessage(message);
			}
		}
	}
	
	/**
	 * 拉取下级广告
	 */
	private void InitNextAd(String adId) {
		try {
			Logger.d("OnlineRankBiz "+adId);
			OnlineRankAd ad = adHashMap.get(adId);
			ad.InitAd(adId);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Video counterpart of InitNextAd, with the same handling of a missing object.
	 */
	private void InitNextVideo(String adId) {
		try {
			OnlineRankAd ad = videoHashMap.get(adId);
			ad.InitVideo(adId);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 广告是否能够播放
	 */
	public boolean CanPlay(PushType type, String displayName) {
		if(type == PushType.AD) {
			ArrayList<OnlineAdPriceRank> adList = OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.AD, displayName);
			if(adList != null && adList.size() > 0) {
				for(OnlineAdPriceRank info : adList) {
					OnlineRankAd ad = adHashMap == null ? null : adHashMap.get(info.adParams);
					if(ad != null && ad.CanPlay()) {
						Logger.i(displayName+"ad CanPlay:true");
						return true;
					}
				}
			}
			
			Logger.i(displayName+"Ad CanPlay:false");
		}else if(type == PushType.Video) {
			
			ArrayList<OnlineAdPriceRank> adList = OnlineAdPriceRankBiz.getInstance().getRankListByAdName(PushType.Video, displayName);
			if(adList != null && adList.size() > 0) {
				for(OnlineAdPriceRank info : adList) {
					OnlineRankAd ad = videoHashMap == null ? null : videoHashMap.get(info.adParams);
					if(ad != null && ad.CanPlay()) {
						Logger.i(displayName+" video CanPlay:true");
						return true;
					}
				}
			}
			Logger.i(displayName+"video CanPlay:false");
		}
		return false;
	}
	
	/**
	 * 展示广告
	 */
	public void ShowAd(Activity activity, int position) {
		ArrayList<OnlineAdPriceRank> list = OnlineAdPriceRankBiz.getInstance().getRankListByAdType(PushType.AD);
		if(list != null && list.size() > 0) {
			for(OnlineAdPriceRank info : list) {
				Logger.i("OnlineAdmobAd ["+"] CanPlay");
				OnlineRankAd ad = adHashMap == null ? null : adHashMap.get(info.adParams);
				if(ad != null && ad.CanPlay()) {
					ad.ShowAd(activity, position);
					break;
				}
			}
		}
	}
	
	/**
	 * 展示视频
	 */
	public void ShowVideo(Activity activity, int position) {
		ArrayList<OnlineAdPriceRank> list = OnlineAdPriceRankBiz.getInstance().getRankListByAdType(PushType.Video);
		if(list != null && list.size() > 0) {
			for(OnlineAdPriceRank info : list) {
				// Only an entry whose object exists and is ready is shown, and the loop stops
				// after the first show.
				if(videoHashMap != null && videoHashMap.get(info.adParams) != null) {
					if(videoHashMap.get(info.adParams).CanPlay()) {
						videoHashMap.get(info.adParams).ShowVideo(activity, position);
						break;
					}
				}
			}
		}
	}
}
