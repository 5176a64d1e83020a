/*
 * Serves asset packs to Unity by copying a named APK asset into the cache directory's "bundles"
 * folder, describing the copy as JSON, and deleting it on request. init must run first, because
 * reportMsg sends every status message from downloadAssets to the Unity object and method that
 * init stores. getAssetsPath, downloadAssets and removeDownloadedAssets all build the same cache
 * path, so they agree on where a pack lives. Each of them reads GlobalHelper's current activity,
 * so that activity must already be set.
 */
package com.cs.sdk;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public  class AabResControler {

    /**
     * These are the Unity target object and method for status messages; both stay null until init
     * is called.
     */
    private static String CBObjName;
    private static String CBMethodName;

    public static void init(String cbObj, String cbMethodName){
        CBObjName = cbObj;
        CBMethodName = cbMethodName;
    }

    /**
     * Sends {packName, code, msg} to Unity as one JSON string; downloadAssets uses code 2 with a
     * progress fraction in msg, 4 when the pack is ready and 5 on failure.
     */
    private static void reportMsg(String pack, int code, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("packName", pack);
            obj.put("code", code);
            obj.put("msg", msg);
            UnityHelper.UnitySendMessage(CBObjName, CBMethodName, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string while the pack has not been copied; otherwise it returns JSON with
     * the path, offset 0 and the file length, so a 2048-byte copy reports size 2048.
     */
    public static String getAssetsPath(String pack, String _path) {
        Logger.i("getAssetsPath:" + pack, "," + _path);
        Activity mActivity = GlobalHelper.getmCurrentActivity();
        String path = mActivity.getCacheDir().getAbsolutePath()+ File.separator + "bundles" + File.separator + pack;
        File _file = new File(path);
        if (!_file.exists()) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("path",_file.getAbsolutePath());
            obj.put("offset", 0L);
            obj.put("size", _file.length());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(obj.toString());
        return obj.toString();
    }

    // Copies the asset into the cache "bundles" directory, reporting progress to Unity
    public static void downloadAssets(String pack) {
        Logger.i("downloadAssets");
        Activity mActivity = GlobalHelper.getmCurrentActivity();
        try {
            // The progress values 0, 0.5, 0.75 and 1 are fixed markers at steps of the copy, not
            // measured byte counts.
            reportMsg(pack, 2, "0");
            InputStream inputStream = mActivity.getAssets().open(pack);
            String path = mActivity.getCacheDir().getAbsolutePath()+File.separator+"bundles"+File.separator+pack;
            int len = -1;
            byte[] buf = new byte[1024];
            File outFile = new File(path);
            reportMsg(pack, 2, "0.5000");
            // An existing copy is kept as is and reported ready at once, so a pack is copied only
            // once until removeDownloadedAssets deletes it.
            if (!outFile.exists()) {
                File pFile = outFile.getParentFile();
                if (!pFile.exists()) {
                    pFile.mkdir();
                }
                outFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outFile);
                reportMsg(pack, 2, "0.7500");
                try {
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // A partial copy is not kept, so it is never taken for the whole pack.
                    inputStream.close();
                    fos.close();
                    outFile.delete();
                    // The exception is rethrown so the outer handler logs it and reports code 5.
                    throw e;
                }
                fos.flush();
                inputStream.close();
                fos.close();
                reportMsg(pack, 2, "1");
                reportMsg(pack, 4, "");
                return;
            }
            // The asset stream was opened before the existence check, so it must be closed on this
            // path too.
            inputStream.close();
            reportMsg(pack, 4, "");
        } catch (IOException e) {
            // Any IOException ends here, including open failing on an asset name that does not
            // exist.
            e.printStackTrace();
            reportMsg(pack, 5, "test error");
        }
    }

    public static void cancelDownload(String pack) {
        Logger.i("cancelDownload");
    }

    /**
     * Deleting the cached copy makes the next downloadAssets call copy the pack again.
     */
    public static void removeDownloadedAssets(String pack) {
        Logger.i("removeDownloadedAssets");
        Activity mActivity = GlobalHelper.getmCurrentActivity();
        String path = mActivity.getCacheDir().getAbsolutePath()+ File.separator + "bundles" + File.separator + pack;
        File _file = new File(path);
        if (_file.exists()) {
            _file.delete();
        }
    }
}
