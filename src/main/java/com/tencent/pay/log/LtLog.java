/*
 * Collects payment log data and performs HTTP POSTs. sendLog builds a JSON record on a new thread
 * and hands it to ApkInfoUtil. The record holds its arguments, the channel and game ids from the
 * cgId manifest meta-data, the package name and the pay version. sendPost is a separate blocking
 * helper that posts a body and returns the response text.
 */
package com.tencent.pay.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.pay.util.ApkInfoUtil;
import com.tencent.sdk.AdApi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LtLog {
	public static LtLog instance;

	private LtLog(Context context) {
		mContext = context;
	}

	private Context mContext = null;

	/**
	 * The context from the first call is kept, and later contexts are ignored.
	 */
	public static LtLog getInstance(Context context) {
		if (instance == null) {
			instance = new LtLog(context);
		}
		return instance;
	}

	public synchronized void sendLog(final int type, final int chargePoint,final String price,
			final int result) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("type", type);
					jsonObject.put("chargePoint", chargePoint);
					jsonObject.put("result", result);
					jsonObject.put("price", price);//设置金额
					String data = getCGid(mContext);
					// cgId holds a channel and a game joined by "_": "12_34" gives channelId "12"
					// and gameId "34". Without "_", both keys are left out.
					if (data != null && !data.equals("") && data.contains("_")) {
						String channelId = data.split("_")[0];
						String gameId = data.split("_")[1];
						jsonObject.put("gameId", gameId);
						jsonObject.put("channelId", channelId);
					}
					jsonObject.put("packageName", mContext.getPackageName());
					jsonObject.put("payVersion", AdApi.cur_pay_version);
					ApkInfoUtil.getInstance().SignatureGet(mContext,jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * Returns null when the key is absent from the meta-data, and "" when the lookup throws.
	 */
	public static String getCGid(Context ctx) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String sendPost(String strURL, String params) {
		StringBuffer sbuf = new StringBuffer();
		try {
			// 附加版本号
			if (!strURL.contains("?")) {
				strURL += "?";
			}
			strURL += "&adversion=225";
			// 创建连接
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			// POST请求
			if (params != null && !"".equals(params)) {
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os);
				BufferedWriter out = new BufferedWriter(osw);
				out.write(params);
				out.flush();
				out.close();
				osw.close();
				os.close();
			}

			// 读取返回内容
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream is = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sbuf.append(line);
					// Each line gets a separator so multi-line bodies keep their breaks; the trim
					// below then drops the last one.
					sbuf.append(System.getProperty("line.separator"));
				}
				reader.close();
				isr.close();
				is.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbuf.toString().trim();
	}
	
}
