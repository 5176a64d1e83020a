/*
 * Serves configuration values from a properties file in the app assets, loaded lazily into
 * propertyMaps under id 1, with serverControl entries taking precedence. It also wraps one
 * SharedPreferences file, ad_info_file, for storing ints and strings. GetStringFromConfig calls
 * loadCha every time, but loadCha reloads only when the map is empty or over is true.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.Assets;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class OnlineDataCenter {
	/**
	 * Maps a config id to its key/value table; within this class only id 1 is ever stored, by
	 * loadCha.
	 */
	private static HashMap<Integer, HashMap<String, String>> propertyMaps = new HashMap<Integer, HashMap<String, String>>();
	public static HashMap<String, String> serverControl =new HashMap<String, String>(); //优先于本地配置的控制字段
	/**
	 * When positive and present in propertyMaps, it picks the table that GetStringFromConfig reads
	 * first.
	 */
	public static int forceConfigId = -1;
	
	/**
	 * Looks in serverControl first, where a trimmed value is returned even if empty, then the
	 * forced or default table, then the first table in iteration order that holds the key. An
	 * empty result falls back to defStr, so a key set to an empty value in the file returns
	 * defStr.
	 */
	public static String GetStringFromConfig(String keyToGet, String defStr) {
		try{
			int configId = 1;
			loadCha(false);
			String ret = defStr;
			if(serverControl!=null&&serverControl.containsKey(keyToGet)){
				return serverControl.get(keyToGet).trim();
			}else{
				if(forceConfigId>0&&propertyMaps.containsKey(forceConfigId)){
					configId = forceConfigId;
				}
				if(!propertyMaps.containsKey(configId))
					configId = 1;
				HashMap<String, String> properties = propertyMaps.get(configId);
				if (properties != null && properties.containsKey(keyToGet)) {
					ret = properties.get(keyToGet);
				}else{
					ret = "";
				}
				Logger.d(keyToGet + " 从 " + configId + " 获取到值为：" + ret);
				if("".equals(ret)){
					int lastId=-1;
					for (Iterator<Integer> iter = propertyMaps.keySet().iterator(); iter.hasNext(); ) {
						lastId = iter.next();
						properties = propertyMaps.get(lastId);
						if (properties != null && properties.containsKey(keyToGet)) {
							ret = properties.get(keyToGet);
							break;
						}
					}
					Logger.d(keyToGet + " 从 " + lastId + " 从新获取到值为：" + ret);
				}
			}
			if("".equals(ret))
				ret = defStr;
			Logger.d(keyToGet + " 最终为 " + ret);
			return ret;
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		return defStr;
	}

	/**
	 * With over=true the tables are cleared and reloaded. A failed open or an empty file leaves
	 * the map empty, so the next call tries again.
	 */
	public static void loadCha(boolean over) {
		if(over && propertyMaps!=null)
			propertyMaps.clear();
		if (propertyMaps != null && propertyMaps.size() > 0)
			return;
		HashMap<String, String> properties = null;
		InputStream iss = null;
		try {
			iss = OnlineSDKAdApi.GetContext().getAssets().open(Assets.Drawable.getAdConfig());
			Properties prop = new Properties();
			prop.load(iss);
			iss.close();
			Logger.i("cha.chg" + prop.toString());
			Enumeration<?> keyiter = prop.propertyNames();

			if (keyiter != null && keyiter.hasMoreElements()) {
				properties = new HashMap<String, String>();
				while (keyiter.hasMoreElements()) {
					String key = "";
					String value = "";
					try {
						key = keyiter.nextElement().toString();
						value = prop.getProperty(key, "");
						properties.put(key.trim(), value.trim());
						Logger.d("cha.chg:" + key + " = " + value);
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
				propertyMaps.put(1, properties);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static SharedPreferences adSpf = null;
	private static SharedPreferences getAdSpf(){
		if(adSpf == null){
			adSpf = OnlineSDKAdApi.GetContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
		return adSpf;
	}
	/**
	 * Lets a caller supply a context before first use; once adSpf is set it is never replaced, by
	 * this call or by getAdSpf.
	 */
	public static void InitSp(Context mCt){
		if(adSpf ==  null){
			adSpf = mCt.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
	}
	public static void SetIntToSp(String keyToSet, int val) {
		adSpf = getAdSpf();
		if(adSpf == null)
			return;
		SharedPreferences.Editor editor = adSpf.edit();
		editor.putInt(keyToSet, val);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static int GetIntFromSp(String keyToGet, int defV) {
		adSpf = getAdSpf();
		if(adSpf == null){
			return defV;
		}
		return adSpf.getInt(keyToGet, defV);
	}

	public static void SetStringToSp(String keyToSet, String val) {
		adSpf = getAdSpf();
		if(adSpf == null)
			return;
		SharedPreferences.Editor editor = adSpf.edit();
		editor.putString(keyToSet, val);
		editor.commit();
	}
	
	public static String GetStringFromSp(String keyToGet, String defV) {
		adSpf = getAdSpf();
		if(adSpf == null)
			return defV;
		return adSpf.getString(keyToGet, defV);
	}
	 public static boolean isPlaying = false;
}
