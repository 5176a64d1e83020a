/*
 * Holds the active payment implementation. initCharge picks it from the config's channel value,
 * and doCharge and checkOffer delegate to it. Until one is chosen, doCharge reports failure
 * straight to the callback and checkOffer does nothing. unityCb turns a result into a string and
 * forwards it to a Java listener and to a Unity object.
 */
package com.tencent.pay.biz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.player.UnitySendMsg;
import com.tencent.pay.LtPayCb;
import com.tencent.pay.adapter.LtPayImp;
import com.tencent.pay.common.LtPayResult;
import com.tencent.pay.models.LtCD;
import com.tencent.pay.paymanage.PayAPI;
import com.tencent.pay.util.LtGetAssetUtil;
import com.tencent.sdk.AdApi;

/**
 * 支付单例
 * 
 */
public class LtPayBiz {
	private static LtPayBiz instance = null;

	private LtPayImp ltPayImp = null;


	private LtPayBiz() {

	}

	public static LtPayBiz getInstance() {
		if (instance == null) {
			instance = new LtPayBiz();
		}
		return instance;
	}

	/**
	 * 初始化计费
	 * 
	 * @param context
	 */
	public void initCharge(Context context) {
		Log.d("PaymentGpPay", "游戏界面初始化计费");
		try {
			String pipetype = LtCD.getInstance(context).getPipetype();
			Log.d("PaymentGpPay", pipetype);
			// A missing or empty channel shows a dialog and returns. Only "GP" selects an
			// implementation; any other value keeps the earlier choice, or null.
			if (pipetype == null || "".equals(pipetype)) {
				LtGetAssetUtil.getInstance().showAlertDialog(context,
						"请确认配置文件Channel值");
				return;
			} else if (pipetype.equals("GP")) {
				ltPayImp = PayAPI.getInstance();
			}
			if (ltPayImp != null) {
				ltPayImp.initPay(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doCharge(Activity activity, LtPayCb ltPayCb, String productId,
			boolean iscall) {
		try {
			if (ltPayImp != null) {
				// The product id and iscall reach the implementation through the varargs
				// parameter, in that order.
				ltPayImp.Pay(activity, productId, iscall);
			} else {
				// String.valueOf turns a null productId into "null".
				ltPayCb.LtPayResult(LtPayResult.PAYMENT_FAILED, new String[] { String.valueOf(productId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
			ltPayCb.LtPayResult(LtPayResult.PAYMENT_FAILED, new String[] { String.valueOf(productId) });
		}
	}
	
	public void checkOffer(Context context) {
		try {
			if (ltPayImp != null) {
				ltPayImp.checkOffer(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于Unity3D游戏调用
	 */

	public static String HANDLE_NAME = "PayCallback";

	public static LtPayCb unityCb = new LtPayCb() {
		@Override
		public void LtPayResult(int pri,String[] args) {
			Log.e("PaymentGpPay", " unity payresult");
			String result = "" + pri;
			// The result is the code followed by the callback arguments, each joined with "_",
			// unless AdApi.chargeProduceId is set, in which case it replaces them. Code 1 with
			// args {"a","b"} gives "1_a_b"; with chargeProduceId "p" it gives "1_p".
			if ("".equals(AdApi.chargeProduceId)) {
				if (args != null && args.length > 0) {
					for (int i = 0; i < args.length; i++) {
						result += "_" + args[i];
					}
				}
			} else {
				result += "_" + AdApi.chargeProduceId;
			}
			Log.i("PaymentGpPay", "result is " + result);
			if (AdApi.payResultCallback != null) {
				AdApi.payResultCallback.onPayStatus(pri, result);
			}
			// Setting HANDLE_NAME to null or empty stops the Unity message, but the Java listener
			// above still runs.
			if (HANDLE_NAME!=null&&!HANDLE_NAME.equals("")) {
				UnitySendMsg.sendUnityMessage(HANDLE_NAME, "handleResult", result);
			}
		}
	};

}
