/*
 * Reads the pay values asset as text, checks network connectivity, and offers toast and
 * resource-id helpers. readFromAssets opens the asset named by Assets.Drawable.getPayValues() and
 * joins its lines through readText. On failure it passes a message to showAlertDialog, which only
 * logs it, and returns null. The single instance is created lazily on the first getInstance call
 * without locking.
 */
package com.tencent.pay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.tencent.ads.Assets;
import com.tencent.ads.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LtGetAssetUtil {

	private static LtGetAssetUtil instance;

	private AlertDialog dialog;

	public static LtGetAssetUtil getInstance() {
		if (instance == null) {
			instance = new LtGetAssetUtil();
		}
		return instance;
	}

	private LtGetAssetUtil() {

	}

	public String readFromAssets(Context mContext) {
		try {
			InputStream fis = mContext.getAssets().open(
					Assets.Drawable.getPayValues());
			return readText(fis);
		} catch (Exception e) {
			showAlertDialog(mContext, "请检查" + Assets.Drawable.getPayValues()
					+ "文件是否存在");
		}
		return null;
	}

	private String readText(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is, "UTF-8");
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		// readLine strips line terminators and they are not put back, so a multi-line file comes
		// back as one line with nothing between the joined lines.
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
		}
		return buffer.toString();
	}

	
	/**
	 * 检测网络连接是否可用
	 * @param context
	 * @return
	 */
	public static boolean IsHaveInternets(Context context) {
		boolean haveNet = false;
		try {
			// Any exception here is swallowed and reported as no network.
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			// An active network counts only when it reports connected.
			if (info != null && info.isConnected()) {
				haveNet = true;
			}
		} catch (Exception e) {
		}

		return haveNet;
	}

	public void showAlertDialog(Context context, final String errorMsg) {

		Logger.d("errorMsg = " + errorMsg);
	}

	public void showToast(final Context context, final String errorMsg) {
		
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取资源id
	 * 
	 * @param context
	 *            应用上下文
	 * @param idName
	 *            资源名称
	 * @param resType
	 *            资源类型
	 * @return
	 */
	public static int getMyResourceId(Context context, String idName,
			String resType) {

		// Same lookup as PayActivity.getMyResourceId: it returns 0 when the name is unknown or the
		// lookup throws.
		int id = 0;

		try {

			id = context.getApplicationContext().getResources()
					.getIdentifier(idName, resType, context.getPackageName());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return id;

	}

}
