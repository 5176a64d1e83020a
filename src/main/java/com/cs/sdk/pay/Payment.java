/*
 * Routes purchases through a confirmation dialog, not a store: buy shows the charge id and the
 * monthly flag, and the chosen button becomes the Boolean result. The string overload turns that
 * result into a Unity message, and the detail lookups only log and give back an empty value.
 */
package com.cs.sdk.pay;

import com.cs.sdk.Action;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.UnityHelper;
import com.cs.sdk.Utils;

public class Payment {

    public static void initSDK(String[] allProductId, String[] nonConsumablePid) {
        // Null product arrays count as zero in the toast text.
        Utils.tryShowTestToast("支付初始化成功[" + (allProductId == null ? 0 : allProductId.length) + ", " + (nonConsumablePid == null ? 0 : nonConsumablePid.length) + ")");
    }

    public static void buy(String chargeId, boolean isChanged, final Action<Boolean> callback) {
        Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "支付模拟", "当前需要购买计费点编号: " + chargeId + ", 是否包月: " + isChanged, "支付成功", "支付失败", new Action<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A null callback is allowed, in which case the choice is dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static void buy(String chargeId, boolean isChanged, final String objectName, final String callbackName) {
        Payment.buy(chargeId, isChanged, new Action<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Unity gets "1" for the success button and "0" for the failure button, on the
                // object and method passed in.
                if (result) {
                    UnityHelper.UnitySendMessage(objectName, callbackName, "1");
                } else {
                    UnityHelper.UnitySendMessage(objectName, callbackName, "0");
                }
            }
        });
    }

    public static void registerMissOrderListener(String objectName, String callbackName) {
    }

    public static String getChargeDetailImmediate(String chargeId) {
        Logger.d("getChargesDetail " + chargeId);
        return "";
    }

    /**
     * Replies to Unity at once with an empty string in place of charge details.
     */
    public static void getChargesDetail(String chargeId, String objectName, String callbackName) {
        Logger.d("getChargesDetail " + chargeId);
        UnityHelper.UnitySendMessage(objectName, callbackName, "");
    }
}
