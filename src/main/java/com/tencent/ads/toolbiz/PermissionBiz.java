/*
 * Checks and requests storage permissions at runtime. checkSelfPermission tests only read access,
 * and it reports true below API 23, where permissions are granted at install, or when the check
 * throws. requestPermissions asks for both read and write on the UI thread with request code 100,
 * so the result reaches the activity's onRequestPermissionsResult.
 */
package com.tencent.ads.toolbiz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.ads.Logger;

public class PermissionBiz {
	private static PermissionBiz instance = null;
	
	private PermissionBiz() {
		
	}
	
	public static PermissionBiz getInstance() {
		if(instance == null) {
			instance = new PermissionBiz();
		}
		return instance;
	}
	
	/**
	 * Requested together as one set, though checkSelfPermission tests only read access.
	 */
	public static final String[] STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
	
	/**
	 * Returns false only on API 23 or later when read access has not been granted.
	 */
	public boolean checkSelfPermission(Context context) {
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
	            int permissionCheck = ContextCompat.checkSelfPermission(context, PermissionBiz.READ_EXTERNAL_STORAGE);
	            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {  
	            	Logger.i("未获取到读取文件权限");
	            	return false;
	            }else{
	            	Logger.i("读取文件权限已获取");
	            	return true;
	            }
	        }
		}catch(Exception e) {
			Logger.printStackTrace(e);
		}
		return true;
	}
	
	public void requestPermissions(final Activity activity) {
		try {
			// Posting to the UI thread lets callers on any thread make the request.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
			            ActivityCompat.requestPermissions(activity, STORAGE,100 ); 
		        	}
				}
				
			});
		}catch(Exception e) {
			Logger.printStackTrace(e);
		}
	}

}
