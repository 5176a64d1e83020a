/*
 * Posts one event record to the event URL on the thread pool owned by ServerLog. Each task adds
 * language and user id to the record, wraps it with the base parameters, and tries the POST up to
 * three times. Unless the server answers with status 1, the record is handed to
 * ServerLog.saveFailLog for the next send.
 */
package com.tencent.log.server;

import android.content.Context;
import android.os.Build;

import com.tencent.ads.Logger;
import com.tencent.ads.util.HttpClientUtil;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.sdk.AdApi;
import com.tencent.url.UrlConfig;

import java.util.Locale;

import org.json.JSONObject;

public class ServerLogNet {
	private static ServerLogNet instance = null;
	public static ServerLogNet getInstance(){
		synchronized (ServerLogNet.class) {
			if (instance == null) {
				instance = new ServerLogNet();
			}
		}
		return instance;
	}
	
	
	
	public void sendLog(Context ctx,JSONObject json){
		//采用线程池发送
		if(ServerLog.executorService != null){
			// SendLogThread is only used as a Runnable here; a pool worker runs it, not a new
			// thread.
			ServerLog.executorService.execute(new SendLogThread(ctx, json));
		}
	}
	
	
	private class SendLogThread extends Thread{
		Context context;
		JSONObject json;
		public SendLogThread(Context ctx,JSONObject json){
			this.context = ctx;
			this.json = json;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			super.run();
			// Lowers the pool worker to priority 3, below the normal 5; the worker keeps that
			// priority for later tasks.
			Thread.currentThread().setPriority(3);
			boolean sendFlag = false;
			try {
				
				Locale locale = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					locale = context.getResources().getConfiguration().getLocales().get(0);
				} else {
					locale = context.getResources().getConfiguration().locale;
				}
				
				// Gives a tag such as "en-US"; when the locale has no country it ends in a bare
				// hyphen, e.g. "en-".
				String lang = locale.getLanguage() + "-" + locale.getCountry();  
				// These fields are written into the same object that is saved on failure, so a
				// resent record already carries them and they are overwritten.
				json.put("lang", lang);
				json.put("uid", AdApi.uid);
				String requestPost = OnlineBaseParam.getBaseParamJson(json,context);
				String sendPostServer = "";
				//重复3次
				for (int i = 0; i < 3; i++) {
					//返回结果
					sendPostServer = HttpClientUtil.sendPostServer(UrlConfig.getInstance().getURL_EVENT(),
							requestPost, context);	
					// A null or empty reply counts as no answer and moves on to the next of the
					// three attempts; the first non-empty reply is kept even if it reports
					// failure.
					if (sendPostServer == null || "".equals(sendPostServer)) {
						continue;
					}else{
						break;
					}
				}
				
				Logger.i("logEvent : sendPostServer = "+sendPostServer);
				//返回结果为空，则视为发送失败
				if ("".equals(sendPostServer)) {
					sendFlag = false;
				} else {
					JSONObject jsonObject = new JSONObject(sendPostServer);
					if(jsonObject.has("status")){
						int resultFlag = jsonObject.getInt("status");
						// Only status 1 counts as delivered; any other status, a missing status
						// field or a reply that is not JSON leads to the record being saved.
						if (resultFlag == 1) {
							sendFlag = true;
						}else{
							sendFlag = false;
						}
						
					}else{
						sendFlag = false;
					}
				}
			} catch (Exception e) {
				Logger.i("checkHostAndPort---------------->"+e);
				e.printStackTrace();
				sendFlag = false;
			}
			if(!sendFlag){
				//发送不成功 ,用统一的方式去保存
				ServerLog.getInstance().saveFailLog(json);
			}
		}
	}
	
}
