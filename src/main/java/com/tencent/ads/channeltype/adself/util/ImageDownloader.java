/*
 * Maps an ad image URL to a local file and bitmap. All three methods build the same storage
 * directory: SprinkleAd under external storage when it is mounted, otherwise under the app's data
 * directory. The file is named after the last path segment of the URL. getPic decodes the stored
 * file, downloading it first when it is missing or fails to decode, while hasPic and getPicPath
 * only check whether the file exists.
 */
package com.tencent.ads.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class ImageDownloader
{
    public static ImageDownloader instance = null;

    private Context mContext = null;

    /**
     * The context from the first call is kept for the life of the instance.
     */
    public static ImageDownloader getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageDownloader(context);

        return instance;
    }

    private ImageDownloader(Context context)
    {
        mContext = context;
    }

    public Bitmap getPic(String picUrl)
    {
        try {
            // A URL with no dot anywhere returns null before any file work; "img/banner" stops
            // here while "img/banner.png" continues.
            if (!picUrl.contains("."))
                return null;

            String savePath;
            // 得到根目录
            if (FileUtil.hasSdCard())
            {
                savePath = Environment.getExternalStorageDirectory().getPath() + "/SprinkleAd";
            }
            else
            {
                savePath = "/data/data/" + mContext.getPackageName()
                        + "/SprinkleAd";
            }
            // 确认文件夹是存在的
            FileUtil.sureDirExists(savePath);

            // 解析图片文件名
            String picName = FileUtil.getFileNameFromDownloadUrl(picUrl);

            // Files are keyed only by the last URL segment, so "a/x.png" and "b/x.png" map to the
            // same SprinkleAd/x.png.
            String save = savePath + "/" + picName;

            // 判断图片是否已经下载好
            File imageFile = new File(save);

            if (imageFile.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(save);
                // A file that exists but fails to decode is deleted, downloaded again and decoded
                // once more; if that second decode fails, null is returned.
                if (bitmap == null)
                {
                    imageFile.delete();
                    new SynFileDownloader(picName, picUrl, savePath).download();
                    return BitmapFactory.decodeFile(save); 
                }
                else
                {
                    return bitmap;
                }
            }
            else
            {
                // download() runs before decoding, and the result depends on whether a decodable
                // file now exists at save.
                new SynFileDownloader(picName, picUrl, savePath).download(); 
                return BitmapFactory.decodeFile(save);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Builds the same path as getPic, without the dot check, and creates the directory as a side
     * effect; any exception gives false.
     */
    public boolean hasPic(String picUrl)
    { 
          try { 
              String savePath;
              // 得到根目录
              if (FileUtil.hasSdCard())
              {
                  savePath = Environment.getExternalStorageDirectory().getPath() + "/SprinkleAd";
              }
              else
              {
                  savePath = "/data/data/" + mContext.getPackageName()
                          + "/SprinkleAd";
              }
              // 确认文件夹是存在的
              FileUtil.sureDirExists(savePath);  
              String picName = FileUtil.getFileNameFromDownloadUrl(picUrl);
              String save = savePath + "/" + picName; 
              // 判断图片是否已经下载好
              File imageFile = new File(save);
             if (imageFile.exists())
              { 
                  return true;
              }  
          } catch (Exception e)
          {
              e.printStackTrace();
          }
          return false;
    }
    
    /**
     * Returns the full local path when the file exists, otherwise an empty string, including after
     * an exception.
     */
    public String getPicPath(String picUrl)
    {
        try {  
            String savePath;
            // 得到根目录
            if (FileUtil.hasSdCard())
            {
                savePath = Environment.getExternalStorageDirectory().getPath() + "/SprinkleAd";
            }
            else
            {
                savePath = "/data/data/" + mContext.getPackageName()
                        + "/SprinkleAd";
            }
            // 确认文件夹是存在的
            FileUtil.sureDirExists(savePath); 
            String picName = FileUtil.getFileNameFromDownloadUrl(picUrl);
            String save = savePath + "/" + picName; 
            // 判断图片是否已经下载好
            File imageFile = new File(save);
            if (imageFile.exists())
            {  
                return save;
            }
            else
            {
                return "";
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

}
