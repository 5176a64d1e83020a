/*
 * The named and Context-taking POST overloads all funnel into sendPost(url, body) and never use
 * their extra arguments, so changing that one method changes every POST path. sendGetAd alone
 * opens its own connection.
 */
package com.tencent.ads.util;

import android.content.Context;

import com.tencent.ads.Logger;
import com.tencent.pay.log.LtLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP and HTTPS requests to the SDK's servers. Each returns the reply body, or "" on failure.
 * POSTs go through LtLog.sendPost.
 */
public class HttpClientUtil {

    /**
     * A POST with no payload passes an empty body, not null.
     */
    public static String sendPost(String url) {
        return sendPost(url, "");
    }

    public static String sendPost(String url, String body) {
        return LtLog.sendPost(url, body);
    }

    public static String sendPost(Context context, String url, String body) {
        return sendPost(url, body);
    }

    public static String sendPostServer(String url, String body, Context context) {
        return sendPost(url, body);
    }

    public static String sendPostAd(String url, String body) {
        return sendPost(url, body);
    }

    public static String sendGetAd(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get 20 seconds; a slow server ends in the catch block
            // and yields an empty string.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any final status other than 200, such as 204 or 404, gives an empty string before
            // the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1 at end of stream; the whole reply
            // is held in memory, then decoded as UTF-8 and trimmed.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            connection.disconnect();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }
}
