/*
 * Fetches a package list from the server on a background thread and keeps it in packageList. It
 * caches each package's icon as a Base64 JPEG string in the package_list_file preferences.
 * getPackageList must run first, because it opens the preferences that downloadPic and getBitmap
 * read. getBitmap serves icons from a weak-reference memory cache and falls back to decoding the
 * stored string, so a cleared reference is rebuilt on the next call.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tencent.ads.Logger;
import com.tencent.ads.channeltype.adself.util.JarResLoader;
import com.tencent.ads.models.PackageInfo;
import com.tencent.ads.net.ReqPackageListNet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageListBiz {
	private static PackageListBiz instance = null;
	/**
	 * Weak values let the system reclaim decoded icons; getBitmap reloads them from preferences
	 * once they are cleared.
	 */
	private final HashMap<String, WeakReference<Bitmap>> bitmapList = new HashMap<String, WeakReference<Bitmap>>();
	/**
	 * Replaced by a new list on each successful fetch that has a non-empty data array; otherwise
	 * it keeps its previous value.
	 */
	public ArrayList<PackageInfo> packageList = null;
	private SharedPreferences packageSpf = null;
	
	private PackageListBiz() {
		
	}
	
	public static PackageListBiz getInstance() {
		if(instance == null) {
			instance = new PackageListBiz();
		}
		return instance;
	}

	/**
	 * 获取产品列表
	 */
	public void getPackageList(final Context context) {
		packageSpf = context.getSharedPreferences("package_list_file", Context.MODE_PRIVATE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					ReqPackageListNet net = new ReqPackageListNet(
							context);
					String response = net.LoadServerAdConfig();
					Logger.i(response);
					response = CryDes.decValues(response);
					JSONObject json = new JSONObject(response);
					Logger.i(json.toString());
					// Only a response with status 1 and a non-empty data array replaces
					// packageList. Any network or parse exception is logged and leaves the
					// previous list in place.
					if (json.has("status")) {
						if (json.getInt("status") == 1) {
							if (json.has("data")) {
								JSONArray array = json.getJSONArray("data");
								if(array != null && array.length() > 0) {
									packageList = new ArrayList<PackageInfo>(array.length());
									for(int i = 0;i < array.length();i++) {
										PackageInfo model = new PackageInfo(array.getJSONObject(i));
										packageList.add(model);
										// Icons are fetched one by one on this same background
										// thread, so the loop also waits on every download not yet
										// cached.
										downloadPic(context, model);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
	}
	
	/**
	 * Skips the download when the package name already has a stored string, so each icon is
	 * fetched once until that preference is cleared. If the bitmap can't be loaded, bitmapToBase64
	 * returns null, and putString with null removes the key, so a later fetch tries again.
	 */
	public void downloadPic(Context context, PackageInfo packageInfo) {
		String base64 = packageSpf.getString(packageInfo.packageName, "");
		if("".equals(base64)) {
			Bitmap bitmap = JarResLoader.getBitmapUrl(packageInfo.packageIconUrl);
			base64 = bitmapToBase64(bitmap);
			SharedPreferences.Editor editor = packageSpf.edit();
			editor.putString(packageInfo.packageName, base64);
			editor.commit();
		}
	}
	
	/**
	 * Returns null when no icon is stored for the name or the stored string does not decode to an
	 * image.
	 */
	public Bitmap getBitmap(String packageName) {
		if(bitmapList.containsKey(packageName) && bitmapList.get(packageName).get() != null) {
			return bitmapList.get(packageName).get();
		}else {
			String base64 = packageSpf.getString(packageName, "");
			if(!"".equals(base64)) {
				Bitmap bitmap = base64ToBitmap(base64);
				if(bitmap != null) {
					bitmapList.put(packageName, new WeakReference<Bitmap>(bitmap));
					return bitmap;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Encodes as JPEG at quality 100, which drops any transparency; returns null for a null
	 * bitmap.
	 */
	public String bitmapToBase64(Bitmap bitmap) {
	      String result = null;
	      ByteArrayOutputStream baos = null;
	      try {
	           if (bitmap != null) {
	                baos = new ByteArrayOutputStream();
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	             
	                baos.flush();
	                baos.close();
	             
	                byte[] bitmapBytes = baos.toByteArray();
	                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	           }
	      } catch (IOException e) {
	           e.printStackTrace();
	      } finally {
	           try {
	                if (baos != null) {
	                     baos.flush();
	                     baos.close();
	                }
	           } catch (IOException e) {
	                e.printStackTrace();
	           }
	      }
	      return result;
	}
	
	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	 * returns null if the bytes are not an image.
	 */
	public Bitmap base64ToBitmap(String base64Data) {
	      byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
