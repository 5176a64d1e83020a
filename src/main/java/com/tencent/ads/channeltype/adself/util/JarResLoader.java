/*
 * Loads bitmaps either from resources reachable through this class's class loader or from a URL
 * through Glide. getBitmapUrl delegates to downloadImage, which blocks on Glide's submit().get()
 * and returns null on any failure. It therefore has to run off the main thread, as
 * SprinkleImgBiz's worker threads do.
 */
package com.tencent.ads.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;

import java.io.InputStream;

public class JarResLoader {
	/**
	 * context is passed along but not used in the lookup; a missing resource yields a null stream
	 * and then a null bitmap.
	 */
	public static final Bitmap getBitmap(Context context, String name) {
		try {
			InputStream is = getInputStream(context, name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (is != null)
				is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final InputStream getInputStream(Context context, String name) {
		try {
			return JarResLoader.class.getClassLoader().getResourceAsStream(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从网络上获取图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapUrl(String path) {
		return downloadImage(path);
	}

	/**
	 * 通过Glide同步下载图片，失败时返回null
	 * 
	 * @param imgUrl
	 * @return Bitmap
	 */
	public static Bitmap downloadImage(String imgUrl) {
		try {
			Logger.i("getBitmapUrl path " + imgUrl);
			// submit() with no size loads the image at its original dimensions; get() blocks until
			// the load ends and throws on failure, which is caught and logged.
			return Glide.with(OnlineSDKAdApi.GetContext())
					.asBitmap()
					.load(imgUrl)
					.submit()
					.get();
		} catch (Exception e) {
			Logger.i("getBitmapUrl err " + e);
			e.printStackTrace();
		}
		return null;
	}

}
