/*
 * Downloads full-screen and banner ad images in the background and keeps them in one shared
 * in-memory bitmap cache keyed by image URL. A public downloadAdImg or downloadBannerImg call
 * stores the ad list and listener, then posts a message to a main-looper Handler. The handler
 * starts a new thread that walks the stored list and skips ads whose app is installed, that were
 * already shown, or whose URL is already cached. It downloads the first remaining image, caches it
 * and reports "full" or "banner" to the listener. The lists and the listener are assigned only
 * while still null, so the first non-null values passed are reused by every later call.
 */
package com.tencent.ads.channeltype.adself.biz;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.channeltype.adself.entity.SprinkleAd;
import com.tencent.ads.channeltype.adself.listener.SprinkleListener;
import com.tencent.ads.channeltype.adself.util.JarResLoader;

import java.util.ArrayList;

public class SprinkleImgBiz
{
  
  /**
   * Shared by both download paths and assigned only while null, so the first listener given to
   * either public method receives every later "full" and "banner" success.
   */
  private SprinkleListener mlistener = null;

  private SprinkleImgBiz()
  {
      // 获取应用程序最大可用内存
      int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
      // Capacity is in kilobytes because maxMemory is divided by 1024; for a 256 MB heap,
      // maxMemory is 262144 KB and the cache holds 32768 KB.
      int cacheSize = maxMemory / 8;
      // 设置图片缓存大小为程序最大可用内存的1/8
      lruCache = new LruCache<String, Bitmap>(cacheSize)
      {
          @Override
          protected int sizeOf(String key, Bitmap bitmap)
          {
              // Entry size is also in KB so it matches the capacity unit; a 1080 by 1920 ARGB_8888
              // bitmap has 4320 row bytes, giving 4320 * 1920 / 1024 = 8100 KB.
              return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
          }
      };
  }

  private static SprinkleImgBiz instance = null;

  /**
   * Creates the single instance on first use; the static lruCache stays null until this first call
   * runs the private constructor.
   */
  public static SprinkleImgBiz getInstance()
  { 
      if (instance == null) {
          instance = new SprinkleImgBiz();
      }
      return instance;
  } 
  
  /**
   * Static, so the download loops and other classes read the same cache that the singleton's
   * methods fill.
   */
  public static LruCache<String, Bitmap> lruCache; 
  
  public void addBitmapToMemory(String key, Bitmap bitmap) 
  {
        // An existing entry for the key is kept rather than replaced; the get also marks that
        // entry as most recently used.
        if (getBitmapFromMemCache(key) == null)
        { 
             lruCache.put(key, bitmap);
        }
  }

  public Bitmap getBitmapFromMemCache(String key)
  {
      return lruCache.get(key);
  }

  public void removeBitmapFromMemory(String key)
  {
        lruCache.remove(key);
  }
  
  /**
   * Message codes that the handler maps to the full-screen and banner download tasks.
   */
  private static final int DOWNLOAD_AD = 1;
  private static final int DOWNLOAD_BANNER = 2;
  // 下载全屏广告图片
  private ArrayList<SprinkleAd> mFullSprinkleAdList = null;
  
  /**
   * Only the first non-null list is stored; later lists are not used, and every call rescans the
   * stored list.
   */
  public synchronized void downloadAdImg(ArrayList<SprinkleAd> mFullSprinkleAdList, SprinkleListener listener) {
      if (this.mFullSprinkleAdList == null)
          this.mFullSprinkleAdList = mFullSprinkleAdList;
      
      if (mlistener == null)
          mlistener = listener;
      
      // Each call posts one message, and the handler starts one new worker thread per message, so
      // repeated calls start repeated scans.
      GetHandler().sendEmptyMessage(DOWNLOAD_AD);
  }

  /**
   * Downloads at most one image per call, because the loop breaks at the first successful
   * download.
   */
  private void downloadAdImg() {
      for (SprinkleAd item : mFullSprinkleAdList) {
          if (SprinkleBiz.isInstall(OnlineSDKAdApi.GetContext(),
                  item.getPackageName()))
              continue;

          // 如果当前已显示过，就不需要再次加载
          if (item.getIsShow() != 0) {
              continue;
          }

          // 如果已经在内存缓存中，就不需要下载了
          if (SprinkleImgBiz.lruCache.get(item.getImgUrl()) != null) {
              continue;
          }

          // getBitmapUrl blocks until the image is fetched, which is why this runs on a worker
          // thread; a null result moves on to the next ad.
          Bitmap tempBitmap = JarResLoader.getBitmapUrl(item
                  .getImgUrl());
          if (tempBitmap == null)
              continue;
          else {
              // The bitmap is cached before the listener is told, so it can be shown at once.
              SprinkleImgBiz.getInstance().addBitmapToMemory(
                      item.getImgUrl(), tempBitmap);

              if (mlistener != null) 
                  mlistener.onSuccess("full");
              break;
          }
      }
  }
  
  // 下载横幅广告图片
  private ArrayList<SprinkleAd> mBannerSprinkleAdList = null;
  
  public synchronized void downloadBannerImg(ArrayList<SprinkleAd> mBannerSprinkleAdList, SprinkleListener listener) {
      if (this.mBannerSprinkleAdList == null)
          this.mBannerSprinkleAdList = mBannerSprinkleAdList;
      
      if (mlistener == null)
          mlistener = listener;
    
      GetHandler().sendEmptyMessage(DOWNLOAD_BANNER);
  }
  
  /**
   * Before scanning, checks whether every ad in the list has a nonzero isShow, which is also true
   * for an empty list. If so, the banner refresh runs before the scan. For example, isShow values
   * [1, 1] trigger a refresh, while [1, 0] do not. Being public, a direct call runs the blocking
   * download on the caller's thread instead of going through the handler.
   */
  public void downloadBannerImg() {
          boolean needToRefresh = true;
          for (SprinkleAd item : mBannerSprinkleAdList) {
              if (item.getIsShow() == 0) {
                  needToRefresh = false;
                  break;
              }
          }
          if (needToRefresh) {
              SprinkleBiz.getInstance().refreshBanner(OnlineSDKAdApi.GetContext());
          }
        
          for (SprinkleAd item : mBannerSprinkleAdList) {
              if (SprinkleBiz.isInstall(OnlineSDKAdApi.GetContext(),
                      item.getPackageName()))
                  continue;

              // 如果当前已显示过，就不需要再次加载
              if (item.getIsShow() != 0) {
                  continue;
              }

              // 如果已经在内存缓存中，就不需要下载了
              if (SprinkleImgBiz.lruCache.get(item.getImgUrl()) != null) {
                  continue;
              }

              Bitmap tempBitmap = JarResLoader.getBitmapUrl(item
                      .getImgUrl());
              if (tempBitmap == null)
                  continue;
              else {
                  SprinkleImgBiz.getInstance().addBitmapToMemory(
                          item.getImgUrl(), tempBitmap);

                  if (mlistener != null) 
                      mlistener.onSuccess("banner");
           
                  break;
              }
          }
  }
 
  private Handler mHandler = null;
  
  /**
   * The handler is created on first use and bound to the main looper, so handleMessage runs on the
   * UI thread. It hands each known code to a new Thread, keeping the download work off the main
   * thread.
   */
  private Handler GetHandler() {
      if (mHandler == null) {
          mHandler = new Handler(Looper.getMainLooper()) {
              @Override
              public void handleMessage(final Message msg) {
                  switch (msg.what) {
                  case DOWNLOAD_AD:
                          new Thread() {
                              @Override
                              public void run() {
                                  downloadAdImg();
                              }
                          }.start();
                      break;
                  case DOWNLOAD_BANNER:
                          new Thread() {
                              @Override
                              public void run() {
                                  downloadBannerImg();
                              }
                          }.start();
                      break;
                  }
                  super.handleMessage(msg);
              }
          };
      }
      return mHandler;
  }
  
}
