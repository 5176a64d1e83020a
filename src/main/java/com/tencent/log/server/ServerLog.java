/*
 * Builds JSON event records for a logging server and hands them to ServerLogNet, which posts them
 * on a shared thread pool. Failed records are kept as one JSON array string in SharedPreferences.
 * Each new send reads that array, clears the store, and resends every stored record along with the
 * new one; records that fail again are written back by saveFailLog. init must run first, because
 * it sets the flag that every send and save checks and creates the three-thread pool ServerLogNet
 * needs.
 */
package com.tencent.log.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.sdk.AdApi;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器日志
 *
 */
public class ServerLog {
	private SharedPreferences logSpf = null;

	private Context context = null;
	private static ServerLog instance = null;
	
	private boolean hasInit = false;
	
	
	/**
	 * Shared with ServerLogNet; while it is null, records handed there are dropped without being
	 * sent or saved.
	 */
	public static ExecutorService executorService = null;
	private ServerLog(){
		
	}
	public static ServerLog getInstance(){
		if(instance == null){
			instance = new ServerLog();
		}
		return instance;
	}
	public void init(Context ctx){
		hasInit = true;
		context = ctx;
		// Each init call replaces the preferences and context, but the pool is created only once.
		logSpf = ctx.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
		
		//初始化线程池
		if(executorService == null){
			executorService = Executors.newFixedThreadPool(3);
		}
	}
	/**
	 * Falls back to opening the file through the stored context, which init must already have set.
	 */
	public SharedPreferences getLogSpf(){
		if(logSpf == null){
			logSpf = context.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
		}
		return logSpf;
	}
	
	/**
	 * 发送日志，事件名同时作为备注
	 */
	public synchronized void sendLog(Context ctx,String remark)
	{
		if(!hasInit)return;
		try {
			JSONObject send_obj = new JSONObject();
			send_obj.put("event_app", AdApi.gameId);
			send_obj.put("app_id", AdApi.gameId);
			send_obj.put("event_name", remark);
			send_obj.put("event_version", OnlineBaseParam.getVersionName(ctx));
			send_obj.put("net_type", OnlineBaseParam.getNetState(ctx));
			send_obj.put("event_device", OnlineBaseParam.getDevice_name());
			// event_id keeps milliseconds and event_start whole seconds, e.g. 12345678 ms gives
			// event_start 12345 and event_id 12345678.
			long timestamp = System.currentTimeMillis();
			long timeSeconds = timestamp / 1000;
			send_obj.put("event_start", timeSeconds);
			send_obj.put("event_id", timestamp);
			send_obj.put("event_submitter", AdApi.uid);
			send_obj.put("event_remark", remark);
			// Taking the fail log empties the store, so these records persist only if their resend
			// fails and saveFailLog writes them back.
			JSONArray jArray = getFailLog();
			if(jArray == null){
				jArray = new JSONArray();
			}
			jArray.put(send_obj);
			//连同之前发送失败的日志一起发送
			for(int i = 0; i < jArray.length(); i++)
			{					
				JSONObject jObject = (JSONObject) jArray.get(i);
				
				Logger.i("commonLog sendSeverLog= "+jObject);
				// Records go out with the context from OnlineSDKAdApi; ctx is only used here for
				// the version and network fields.
				ServerLogNet.getInstance().sendLog(OnlineSDKAdApi.GetContext(),jObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送日志，附加数据作为备注
	 */
	public synchronized void sendLog(Context ctx,String eventName,Map<String, Object> insideData)
	{
		if(!hasInit)return;
		try {
			JSONObject send_obj = new JSONObject();
			send_obj.put("event_app", AdApi.gameId);
			send_obj.put("app_id", AdApi.gameId);
			send_obj.put("event_name", eventName);
			send_obj.put("event_version", OnlineBaseParam.getVersionName(ctx));
			send_obj.put("net_type", OnlineBaseParam.getNetState(ctx));
			send_obj.put("event_device", OnlineBaseParam.getDevice_name());
			long timestamp = System.currentTimeMillis();
			long timeSeconds = timestamp / 1000;
			send_obj.put("event_start", timeSeconds);
			send_obj.put("event_id", timestamp);
			send_obj.put("event_submitter", AdApi.uid);
			// The map becomes a nested JSON object under event_remark; with a null map the key is
			// left out.
			if (insideData != null) {
				JSONObject insData = new JSONObject();
				for (String key : insideData.keySet()) {
					insData.put(key, insideData.get(key));
				}
				send_obj.put("event_remark", insData);
			}
			JSONArray jArray = getFailLog();
			if(jArray == null){
				jArray = new JSONArray();
			}
			jArray.put(send_obj);
			//连同之前发送失败的日志一起发送
			for(int i = 0; i < jArray.length(); i++)
			{					
				JSONObject jObject = (JSONObject) jArray.get(i);
				ServerLogNet.getInstance().sendLog(OnlineSDKAdApi.GetContext(),jObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送日志，使用固定的应用代码和文本备注
	 */
	public synchronized void sendLogRemark(Context ctx,String remark,String insideRemark)
	{
		if(!hasInit)return;
		try {
			JSONObject send_obj = new JSONObject();
			// Uses fixed app identifiers in place of AdApi.gameId, unlike the other two send
			// methods.
			send_obj.put("event_app", "YOUR_APP_ID");
			send_obj.put("app_id", "YOUR_APP_ID");
			send_obj.put("event_name", remark);
			send_obj.put("event_version", OnlineBaseParam.getVersionName(ctx));
			send_obj.put("net_type", OnlineBaseParam.getNetState(ctx));
			send_obj.put("event_device", OnlineBaseParam.getDevice_name());
			long timestamp = System.currentTimeMillis();
			long timeSeconds = timestamp / 1000;
			send_obj.put("event_start", timeSeconds);
			send_obj.put("event_id", timestamp);
			send_obj.put("event_submitter", AdApi.uid);
			// A null or empty remark leaves event_remark out of the record.
			if (!TextUtils.isEmpty(insideRemark)) {
				send_obj.put("event_remark", insideRemark);
			}
			JSONArray jArray = getFailLog();
			if(jArray == null){
				jArray = new JSONArray();
			}else{
				Logger.i("logEvent : failLog = "+jArray.toString());
			}
			jArray.put(send_obj);
			//连同之前发送失败的日志一起发送
			for(int i = 0; i < jArray.length(); i++)
			{					
				JSONObject jObject = (JSONObject) jArray.get(i);
				// Unlike the other send methods, this one passes the caller's ctx to the network
				// layer.
				ServerLogNet.getInstance().sendLog(ctx, jObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void saveFailLog(JSONObject json)
	{
		if(!hasInit)return;
		try {
			SharedPreferences spf = getLogSpf();
			String jArray_string = spf.getString("server_log_key", "");
			JSONArray jArray = null;
			// An empty string means nothing is pending, so a new array holding only this record is
			// written.
			if("".equals(jArray_string))
			{
				jArray = new JSONArray();
				jArray.put(json);
			}
			else
			{
				jArray = new JSONArray(jArray_string);
				if(jArray.length()>0){
					// With stored records present, the new one is appended unless checkJson finds
					// a duplicate.
					checkJson(jArray, json);
				}
				
			}				

			SharedPreferences.Editor edit = spf.edit();
			edit.putString("server_log_key", jArray.toString());
			// commit writes synchronously, so the array is on disk before this synchronized method
			// returns.
			edit.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//同名且同 event_id 的日志不重复保存
	private synchronized void checkJson(JSONArray jArray,JSONObject json){
		// Two records count as duplicates when both event_name and event_id match; event_id is the
		// send time in milliseconds, so a record that fails several times is stored once. If a
		// compared record lacks either key, the exception ends the scan and the new record is not
		// stored.
		if(!hasInit)return;
		boolean isJsonObject = true;
		try {			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
					String event_name1 = jObject.getString("event_name");
					String event_name2 = json.getString("event_name");
					if (event_name1.equals(event_name2)) {
						long event_id1 = jObject.getLong("event_id");
						long event_id2 = json.getLong("event_id");
						if (event_id1 == event_id2) {
							isJsonObject = false;
						}
					}
			}
			if(isJsonObject){
				jArray.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized void clearFailLog()
	{

		SharedPreferences spf = getLogSpf();
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("server_log_key", "");
		edit.commit();
	}
	public synchronized JSONArray getFailLog()
	{
		try {
			SharedPreferences spf = getLogSpf();
			String jArray_string = spf.getString("server_log_key", "");
			// A stored string that parses to an empty array, or fails to parse, yields null and is
			// left in place.
			if(!"".equals(jArray_string)){
			JSONArray jArray = new JSONArray(jArray_string);
				if (jArray.length() > 0) {
					clearFailLog();
					return jArray;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
