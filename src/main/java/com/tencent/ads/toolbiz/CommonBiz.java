/*
 * Singleton of device and utility helpers that read through the global context from
 * OnlineSDKAdApi: a 24-hour gate over a timestamp kept in SharedPreferences, Android ID and SIM
 * operator lookup, Base64 image decoding, reading a stream into a string, screen size and a
 * digits-only check. The ID and operator lookups swallow exceptions and return an empty string.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.ads.OnlineSDKAdApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonBiz {
	private static CommonBiz instance;
	/**
	 * Holds the last timestamp read by isFollowingDay, or 0 when the key was absent.
	 */
	public static long times = 0L;

	private CommonBiz() {

	}

	public static CommonBiz getInstance() {
		if (instance == null) {
			instance = new CommonBiz();
		}
		return instance;
	}

	/**
	 * Returns true when no timestamp is stored or at least 24 whole hours have passed since it; a
	 * stored time 23h59m ago gives hours = 23 and false. The method only reads, so storing a new
	 * timestamp is up to the caller.
	 */
	public boolean isFollowingDay(String spName, String key) {
		SharedPreferences sp = OnlineSDKAdApi.GetContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
		long time = sp.getLong(key, 0L);
		times = time;
		if(time == 0L) return true;
		long now = System.currentTimeMillis();
		long hourMillis = 60L * 60L * 1000L;
		long hours = (now - time) / hourMillis;
		if (hours >= 24L) {
			return true;
		} else {
			return false;
		}
	}

	public String getDeviceID() {
		String deviceID = "";
		try {
			if(OnlineSDKAdApi.GetContext() == null) return "";
			deviceID = Settings.Secure.getString(OnlineSDKAdApi.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return deviceID;
	}

	public String getMcc() {
		String mcc = "";
		try {
			TelephonyManager telManager = (TelephonyManager) OnlineSDKAdApi.GetContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator returns the MCC followed by the MNC, so the value holds more than the
			// country code.
			String simOperator = telManager.getSimOperator();
			if (simOperator != null && !"".equals(simOperator)) {
				mcc = simOperator;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mcc;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns null
	 * when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String getStringFromInputStream(InputStream inputStream) {
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();

		try {
			in = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;

			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so multi-line input comes back joined into one
				// line.
				sb.append(line);
			}
		} catch (IOException e) {
			// return what was read so far
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}

		return sb.toString();
	}
	
	public Point getRelSize() { 
        Display display = ((WindowManager)(OnlineSDKAdApi.GetContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay(); 
        Point point = new Point(); 
        // getRealSize counts system decoration such as the navigation bar; older versions fall
        // back to getSize, which excludes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ 
            display.getRealSize(point); 
        }else{ 
            display.getSize(point); 
        } 
        return point; 
    } 
	
	public boolean isDigit(String str){
		// The "*" quantifier also matches the empty string, so isDigit("") returns true.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		if(isNum.matches()){
			return true;
		}
		return false;
	}
}
