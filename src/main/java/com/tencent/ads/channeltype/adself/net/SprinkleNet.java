/*
 * Fetches the sprinkle ad JSON from the server and reuses one cached reply per calendar day,
 * storing the reply text and its date in private SharedPreferences. When the stored date equals
 * today's, getSprinkleData returns the cached JSON. Otherwise it posts the encoded base parameters
 * to the sprinkle URL, caches a non-empty reply and returns it. Any failure returns null.
 */
package com.tencent.ads.channeltype.adself.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.util.HttpClientUtil;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.url.UrlConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SprinkleNet
{

    /**
     * Lazily creates one shared instance; the context from the first call is kept and later
     * contexts are not used.
     */
    public static SprinkleNet getInstance(Context context)
    {
        if (instance == null)
            instance = new SprinkleNet(context);

        return instance;
    }

    public static SprinkleNet instance = null;

    private Context mContext = null;

    public SprinkleNet(Context context)
    {
        mContext = context;
    }

    public JSONObject getSprinkleData(boolean isLandscape, String packageList)
    {

        try
        {
            // 先从SharedPreferences读取，如果日期是当天，直接取数据，不需要再访问服务器
            String currentDate = new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date());
            
            SharedPreferences preferences = mContext
                    .getSharedPreferences("sprinkle_time_data_file",
                            Context.MODE_PRIVATE);
            String compareDate = preferences.getString(
                    "sprinkle_time_key", "");
            if (compareDate.equals(currentDate))
            { 
                String resultTemp = preferences.getString(
                        "sprinkle_data_key", "");
                // An empty stored reply falls through to a fresh request even when the date
                // matches.
                if (!"".equals(resultTemp))
                {
                    JSONObject jsonObject = new JSONObject(resultTemp);
                    return jsonObject;
                }
            }

            String param = OnlineBaseParam.getBaseParamEncode(mContext, isLandscape,
                    packageList);

            String result = HttpClientUtil.sendPost(
                    UrlConfig.getInstance().getURL_REQ_SPRINKLE(), param);
            // Only a non-empty reply that parses as JSON is cached; a parse failure throws before
            // the editor runs, so the previous cache entries stay as they were.
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = new JSONObject(result);
                
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sprinkle_time_key", currentDate);
                editor.putString("sprinkle_data_key", jsonObject.toString());
                // One commit writes both keys together, so the stored date and data stay paired.
                editor.commit();
                return jsonObject;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached after an empty or missing reply or any exception, including cached text that
        // fails to parse.
        return null;
    }

}
