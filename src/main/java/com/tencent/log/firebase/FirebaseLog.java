/*
 * Wraps Firebase Analytics in a lazily created singleton. The constructor enables sending only if
 * the FirebaseAnalytics class can be loaded, init then obtains the analytics instance, and
 * sendCommonLog turns a map into a Bundle of strings and logs it. Nothing is logged until init has
 * set the analytics instance, because each send checks that it is not null.
 */
package com.tencent.log.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.ads.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * firebase 统计
 */
public class FirebaseLog { 
    
	private static FirebaseLog instance = null; 
	private static Context mContext;
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean isFirstLogin = false;
	private boolean mIsSendFirebase;
	private FirebaseLog(){
		checkFirebaseIntegrated();
	}
	
	//判断是否集成了 firebase
	private void checkFirebaseIntegrated(){
		try {
			// If the class is absent, forName throws, the flag keeps its default false, and no
			// Firebase call is made afterwards.
			Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
			mIsSendFirebase = true;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				mIsSendFirebase = false;
			}
		} 
	}
	
	public static FirebaseLog getInstance() { 
		if (instance == null) { 
		  instance = new FirebaseLog(); 
		} 
		return instance; 
	}
	
	/**
	 * Turning the switch on does not obtain the analytics instance; init must still run while the
	 * switch is on before events go out.
	 */
	public void firebaseSwitch(boolean state){
	  mIsSendFirebase = state;
	}
	
	
    /**
     * Returns the text that printStackTrace writes, captured into a string instead of standard
     * error.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        try {
            throwable.printStackTrace(pw);
            return writer.toString();
        } finally {
            pw.close();
        }
    }
    
    public void init(Context context){
    	try{
        	Logger.i("firebase init");
        	mContext = context;
        	if(mIsSendFirebase)
        		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);//firebase
    	}catch(Exception err){
    		err.printStackTrace();
    	}
    }
    
    /**
     * 普通日志上传
     * */
    public void sendCommonLog(String eventName, HashMap<String, Object> data) {
    	if(mIsSendFirebase){
    		if(data == null){
        		Bundle mBundle = new Bundle();
                if (mFirebaseAnalytics != null) {
                	logEvent(eventName, mBundle);
                }
        	}else{
        		Bundle mBundle = new Bundle();
        		for (String s : data.keySet()) {
        			// Values are stored as their String.valueOf text, so a null value is sent as
        			// "null".
        			mBundle.putString(s, String.valueOf(data.get(s)));
        		}
        		if (mFirebaseAnalytics != null) {
                	logEvent(eventName, mBundle);
                }
        	}
    	}
    }
    
    private void logEvent(String name, Bundle params) {
    	mFirebaseAnalytics.logEvent(name, params);
    }
}
