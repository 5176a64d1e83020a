/*
 * Sends analytics events to the Facebook SDK's AppEventsLogger, behind a static on/off switch that
 * starts enabled. init stores the context and posts a delayed message to a main-thread handler,
 * which initializes the SDK and then creates the shared logger. Each send method also creates the
 * logger itself if it is still null. A separate helper encrypts a string with DES in CBC mode and
 * returns it as Base64 text.
 */
package com.tencent.log.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.ads.Logger;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * facebook 统计
 */
public class  FacebookLog { 
    
	private static Context mContext;
	private static Boolean isSendFacebook = true;
    private static AppEventsLogger logger=null;
	/**
	 * Bound to the main looper, so SDK setup runs on the UI thread whichever thread called init;
	 * only code 10001 is handled and any other message is ignored.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 10001:
				Logger.i("fb统计初始化");
				// Reads mContext, so init must have stored a context before this message runs.
				FacebookSdk.sdkInitialize(mContext.getApplicationContext());
				startInit();
				break;
			}
		}
	};
	
	public static void facebookSwitch(boolean state){
		isSendFacebook = state;
	}
	
    private static String uId = "";
    
    public static void init(Context context){
    	mContext = context;
    	Logger.i("fb统计初始化");
    	// 延迟在主线程中初始化 sdk
    	handler.sendEmptyMessageDelayed(10001, 500);
    }
    
    /**
     * 发送 fb 日志
     *
     */
    public synchronized static void sendFacebookLog(String eventName, Bundle bundle) {
    	// When the switch is off the event is dropped, not queued for later.
    	if(isSendFacebook){
    		if(logger == null)
    			logger = AppEventsLogger.newLogger(mContext);
    		logger.logEvent(eventName, bundle);
    	}
    }
    
    public static void startInit(){
    	Logger.e("startInit");
    	if(logger == null)
        	logger = AppEventsLogger.newLogger(mContext);
    }
    
    public static String encode(String data) throws Exception {

        // The string is turned into bytes with the platform default charset before encryption.
        return encoding("YOUR_KEY", data.getBytes());
    }
    /**
     * DES/CBC 加密后 Base64 编码，密钥同时用作 IV
     * */
    static public String encoding(String pkey, byte[] data) throws Exception {

        try {

            // DESKeySpec reads the first 8 key bytes, and the same bytes become the IV, which DES
            // in CBC mode needs to be exactly 8 bytes, so the key string must encode to 8 bytes.
            // With PKCS5 padding a 5-byte input becomes one 8-byte block and 12 Base64 characters,
            // while a 16-byte input gains a full padding block, giving 24 bytes and 32 characters.
            DESKeySpec dks = new DESKeySpec(pkey.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cp = Cipher.getInstance("DES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec(pkey.getBytes());

            cp.init(Cipher.ENCRYPT_MODE, key, iv);

            byte[] encryptedData = cp.doFinal(data);

            // Base64.DEFAULT wraps long lines and ends the text with a newline, so callers that
            // compare or embed the result must allow for it.
            return new String(Base64.encode(encryptedData, Base64.DEFAULT));

        } catch (Exception e) {
            // Any failure, such as a short key or a missing algorithm, is rethrown as a plain
            // Exception with the original as its cause.
            throw new Exception(e);
        }
    }
    
    /**
     * 普通日志上传
     * */
    public static void sendCommonLog(String eventName, HashMap<String, Object> data) {
    	if(isSendFacebook){
    		if(logger == null)
            	logger = AppEventsLogger.newLogger(mContext);
            if(data == null){
            	Bundle b = new Bundle();
            	logger.logEvent(eventName, b);
            }else{
            	Bundle b = new Bundle();
            	for (String s : data.keySet()) {
		            // Each value is stored as its String.valueOf text, so numbers lose their type
		            // and a null value is sent as the text "null".
		            b.putString(s, String.valueOf(data.get(s)));
		        }
		        logger.logEvent(eventName, b);
            }
    	}
    }
    
    /**
     * 是否安装facebook
     * */
    public static void isInstallFacebook(boolean isInstall) {
    	// Any error is printed and swallowed, so callers never see a failure from this report.
    	try{
    		Logger.i("isInstallFacebook " + isInstall);
	    	if(isSendFacebook){
	    		if(logger == null)
	            	logger = AppEventsLogger.newLogger(mContext);
	            Bundle b = new Bundle();
	            if(isInstall){
	            	b.putString("is_install", "YES");
	            }else{
	            	b.putString("is_install", "NO");
	            }
	            logger.logEvent("is_install_facebook", b);
	    	}
    	}catch(Exception err){
    		err.printStackTrace();
    	}
    	
    }

}
