/*
 * Keeps an in-memory registry, per push type, of price-rank entries and of channel names already
 * seen. addAdPriceRank appends entries to a per-type list in insertion order. getRankListByAdType
 * returns that list itself, while getRankListByAdName returns a new filtered list of the entries
 * whose adName matches. checkAdName is a first-seen test per type that records the name as it
 * answers. Both maps are created on first write, so lookups before any add return null.
 */
package com.tencent.ads.toolbiz;

import com.tencent.ads.models.OnlineAdPriceRank;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.models.OnlineShowData.PushType;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineAdPriceRankBiz {

	/**
	 * Per push type, rank entries in the order they were added; null until the first
	 * addAdPriceRank.
	 */
	private HashMap<OnlineShowData.PushType, ArrayList<OnlineAdPriceRank>> hashMap = null;
	private static OnlineAdPriceRankBiz instance = null;
	/**
	 * Per push type, the names checkAdName has seen, each stored as a name-to-itself entry.
	 */
	private HashMap<OnlineShowData.PushType, HashMap<String, String>> adNameHashMap = null;
	
	private OnlineAdPriceRankBiz() {
		
	}
	
	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static OnlineAdPriceRankBiz getInstance() {
		if(instance == null) {
			instance = new OnlineAdPriceRankBiz();
		}
		return instance;
	}

	/**
	 * Returns a fresh list of the type's entries whose adName equals adName, in stored order. It
	 * is empty if none match, and null if the type has no list yet or the scan throws, for example
	 * on an entry with a null adName.
	 */
	public ArrayList<OnlineAdPriceRank> getRankListByAdName(PushType type, String adName) {
		try {
			if(hashMap != null && hashMap.containsKey(type)) {
				ArrayList<OnlineAdPriceRank> list = hashMap.get(type);
				ArrayList<OnlineAdPriceRank> matches = new ArrayList<OnlineAdPriceRank>();
				for(OnlineAdPriceRank model : list) {
					if(model.adName.equals(adName)) {
						matches.add(model);
					}
				}
				return matches;
			}
		}catch(Exception e) {
			
		}
		return null;
	}

	/**
	 * Returns the stored list itself, so callers see later additions, and any change a caller
	 * makes alters the registry.
	 */
	public ArrayList<OnlineAdPriceRank> getRankListByAdType(PushType type) {
		if(hashMap != null && hashMap.containsKey(type)) {
			return hashMap.get(type);
		}
		return null;
	}
	
	public void addAdPriceRank(PushType type, OnlineAdPriceRank model) {
		if(hashMap == null) {
			hashMap = new HashMap<OnlineShowData.PushType, ArrayList<OnlineAdPriceRank>>();
		}
		// An existing key may map to null; then a new list is made, and the put below stores it.
		if(hashMap.containsKey(type)) {
			ArrayList<OnlineAdPriceRank> list = hashMap.get(type);
			if(list != null) {
				list.add(model);
			}else{
				list = new ArrayList<OnlineAdPriceRank>();
				list.add(model);
			}
			hashMap.put(type, list);
		}else{
			ArrayList<OnlineAdPriceRank> list = new ArrayList<OnlineAdPriceRank>();
			list.add(model);
			hashMap.put(type, list);
		}
	}

	/**
	 * Returns true the first time a name is seen for a type and records it, and false on each
	 * later call with the same pair. Example: checkAdName(AD, "x") twice gives true then false,
	 * while checkAdName(Video, "x") still gives true.
	 */
	public boolean checkAdName(PushType type, String adName) {
		if(adNameHashMap == null) {
			adNameHashMap = new HashMap<OnlineShowData.PushType, HashMap<String,String>>();
		}
		if(adNameHashMap.containsKey(type)){
			HashMap<String, String> map = adNameHashMap.get(type);
			if(map.containsKey(adName)){
				return false;
			}
			map.put(adName, adName);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(adName, adName);
			adNameHashMap.put(type, map);
		}
		
		return true;
	}

}
