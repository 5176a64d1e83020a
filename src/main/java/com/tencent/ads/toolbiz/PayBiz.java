/*
 * Tracks whether the user has paid and reports purchases to the server. recordPurchaseData saves a
 * pending purchase (uid, product id, token) in user_info_file. checkPurchaseData replays it
 * through reportOrder, and it is cleared once the server answers status 1. The paid flag lives in
 * isPay and in pay_status_file: reportPayInfo and reqPayInfo set it, and isPaySuccess reloads it,
 * asking the server only when nothing is stored. initUserInfo must be called before the purchase
 * methods, since they use userInfoSpf without creating it.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.Logger;
import com.tencent.ads.util.HttpClientUtil;
import com.tencent.ads.util.OnlineBaseParam;
import com.tencent.url.UrlConfig;

import org.json.JSONObject;

public class PayBiz {
	private static PayBiz instance = null;
	/**
	 * Set to true by reportPayInfo, by a status-1 reqPayInfo reply or by a stored "true"; only a
	 * stored "false" sets it back.
	 */
	public boolean isPay = false;
	private Context mContext = null;
	
	private PayBiz(Context context) {
		mContext = context;
	}
	
	/**
	 * The context from the first call is kept for the life of the singleton; the contexts of later
	 * callers are ignored.
	 */
	public static PayBiz getInstance(Context context) {
		if(instance == null) {
			instance = new PayBiz(context);
		}
		return instance;
	}
	
	SharedPreferences userInfoSpf = null;
	public void initUserInfo(Context context) {
		userInfoSpf = context.getSharedPreferences("user_info_file", context.MODE_PRIVATE);
	}
	
	/**
	 * Empty strings, not removal, mark that no purchase is pending; checkPurchaseData tests the
	 * token for empty.
	 */
	public void clearPurchaseData() {
		userInfoSpf.edit().putString("last_purchase_uid_key", "").commit();
		userInfoSpf.edit().putString("last_purchase_product_id_key", "").commit();
		userInfoSpf.edit().putString("last_purchase_purchase_token_key", "").commit();
	}
	
	/**
	 * 检测支付信息
	 */
	public void checkPurchaseData(Context context) {
		String last_purchase_uid = userInfoSpf.getString("last_purchase_uid_key", "");
		String last_purchase_product_id = userInfoSpf.getString("last_purchase_product_id_key", "");
		String last_purchase_purchase_token = userInfoSpf.getString("last_purchase_purchase_token_key", "");
		String[] result = new String[3];
		result[0] = last_purchase_uid;
		result[1] = last_purchase_product_id;
		result[2] = last_purchase_purchase_token;
		Logger.i("Consumption checkPurchaseData");
		// Only a non-empty token triggers a report; uid and product id may be empty.
		if("".equals(result[2]) == false) {
				reportOrder(context, result[1], result[2], result[0]);
		}
		
	}
	
	/**
	 * Overwrites any earlier pending purchase, so only the latest one is kept and replayed.
	 */
	public void recordPurchaseData(String uid, String productId, String purchaseToken) {
		userInfoSpf.edit().putString("last_purchase_uid_key", uid).commit();
		userInfoSpf.edit().putString("last_purchase_product_id_key", productId).commit();
		userInfoSpf.edit().putString("last_purchase_purchase_token_key", purchaseToken).commit();
	}

	/**
	 * checkPurchaseData passes the product id, then the token, then the uid. The request body,
	 * including the base params, is built on the caller's thread, and the post happens on a new
	 * thread.
	 */
	public void reportOrder(final Context context,
			final String productId,
			final String accessToken, final String payUid) {
		Logger.i("Consumption "+productId + "  " + payUid);
		try {
			final JSONObject json = new JSONObject();
			json.put("access_token", accessToken);
			json.put("product_id", productId);
			json.put("pay_uid", payUid);
			OnlineBaseParam.getBaseParamJson(json, context);
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Logger.i("Consumption ret = " +  UrlConfig.getInstance().getURL_REPORT_SOFT_PAY_RESULT());
						String ret = "";
						// Makes up to three attempts and sleeps 1 s after each empty reply,
						// including the last. A non-empty reply ends the loop even if its status
						// is not 1.
						for(int i = 0;i < 3;i++) {
							ret = HttpClientUtil.sendPostServer(
									UrlConfig.getInstance().getURL_REPORT_SOFT_PAY_RESULT(),json.toString(), context);
							Logger.i(ret);
							if(ret == null || "".equals(ret)) {
								Thread.sleep(1000);
							}else {
								break;
							}
						}
						Logger.i("Consumption ret = " +  ret);
						if(ret == null || "".equals(ret)) {
							return;
						}
						JSONObject obj;
						try {
							obj = new JSONObject(ret);
							if(obj.has("status")) {
								if(obj.getInt("status") == 1) {
									Logger.i("Consumption 支付成功");
									// Clearing happens only on status 1, so any other reply or
									// failure leaves the purchase to be sent again on the next
									// checkPurchaseData.
									PayBiz.getInstance(context).clearPurchaseData();
								}
							}
						}catch(Exception e) {
							Logger.i("Consumption e1 = " +  e.getMessage());
							e.printStackTrace();
						}
					} catch (Exception e) {
						Logger.i("Consumption e2 = " + e.getMessage());
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			Logger.i("Consumption " + e.toString());
			e.printStackTrace();
		}
		
	}
	
	public void reportPayInfo() {
		new Thread() {

			@Override
			public void run() {
				// Makes up to three posts. A status-1 reply stops early; anything else, including
				// an unparsable reply, retries with no pause.
				for(int i = 0;i < 3;i++) {
					String result = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_REPORT_PAY_RESULT(), OnlineBaseParam.getAllBaseParamJson(new JSONObject(), mContext));
					try {
						JSONObject json= new JSONObject(result);
						if(json.has("status")) {
							if(json.getInt("status") == 1) {
								Logger.i("上报支付结果成功");
								break;
							}
						}
					}catch(Exception e) {
						Logger.printStackTrace(e);
					}
				
				}
				
			}
			
		}.start();
		// Set on the calling thread at once, before any report finishes, so the stored status is
		// "true" whatever the server answers.
		isPay = true;
		recordPayStatus("true");
	}

	public void reqPayInfo() {
		new Thread() {
			@Override
			public void run() {
				String status = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_GET_PAY_RESULT(), OnlineBaseParam.getAllBaseParamJson(new JSONObject(), mContext));
				Logger.i("reqPayInfo-->"+status);
				try {
					JSONObject json = new JSONObject(status);
					// A reply without a status field leaves both the flag and the stored value
					// unchanged.
					if(json.has("status")) {
						if(json.getInt("status") == 1) {
							isPay = true;
							recordPayStatus("true");
						}else {
							recordPayStatus("false");
						}
					}
				}catch(Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
	}
	
	private void recordPayStatus(String status) {
		SharedPreferences spf = mContext.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("pay_status_key", status);
		edit.commit();
	}
	
	/**
	 * Returns nothing but updates isPay. A stored "true" or "false" wins; with nothing stored and
	 * isPay false, it starts reqPayInfo, whose result arrives later on another thread.
	 */
	public void isPaySuccess() {
		SharedPreferences spf = mContext.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
		String status = spf.getString("pay_status_key", "");
		if("true".equals(status)) {
			isPay = true;
		}else if("false".equals(status)) {
			isPay = false;
		}else if(isPay == false) {
			reqPayInfo();
		}
	}
}
