/*
 * Adapts the LtPayImp payment interface to BillingManager as a process-wide singleton. onCreate,
 * reached through initPay, loads the allowed product ids and builds a manager whose listener sends
 * each verified purchase to acknowledge (subscriptions) or consume (in-app); after a successful
 * finish it reports payment or query success through AdApi's payment callback. Pay reads a product
 * id and subscription flag, queries that product's details, keeps the matching ones in
 * mSkuDetails, and then doPay launches the purchase flow or reports failure. curProductId, isDoPay
 * and isSub are shared between these calls and the asynchronous callbacks, so every result is
 * tagged with the product requested last.
 */
package com.tencent.pay.paymanage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.tencent.ads.Logger;
import com.tencent.ads.toolbiz.PayBiz;
import com.tencent.log.CommonLog;
import com.tencent.pay.adapter.LtPayImp;
import com.tencent.pay.common.LtPayResult;
import com.tencent.pay.models.LtCD;
import com.tencent.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayAPI extends LtPayImp {

    /**
     * Product ids allowed for purchase, loaded in onCreate; handleManagerAndUiReady keeps only
     * details whose id is in this list.
     */
    private List<String> skuList = null;

    /**
     * Cleared only when an OK response brings a non-empty list, so after a failed or empty query
     * doPay still sees the previously cached details.
     */
    private List<ProductDetails> mSkuDetails = new ArrayList<>();
    private BillingManager mBillingManager;
    private static PayAPI instance;
    /**
     * Set by doPay and read later by the consume callback and by BillingManager's failure path, so
     * it names the last requested product, not necessarily the purchase being processed.
     */
    public String curProductId = "";
    /**
     * Set by doPay and not reset in this class, so after the first doPay every successful consume,
     * restored purchases included, is reported as a payment.
     */
    public boolean isDoPay = false;
    /**
     * Taken from the second argument of Pay; only consulted for live updates whose type is empty.
     */
    boolean isSub = true;

    private PayAPI() {

    }

    /**
     * Created on first call; all callers then share this one instance and its fields.
     */
    public static PayAPI getInstance() {
        if(instance == null){
            instance = new PayAPI();
        }
        return instance;
    }

    /**
     * Creates the BillingManager, whose constructor starts connecting and, after a successful
     * setup, queries owned purchases through the listener below.
     */
    public void onCreate(final Context mActivity) {
        initOrderInfo(mActivity);

        skuList = LtCD.getInstance(mActivity).getMsgList();
        for (int i = 0; i < skuList.size(); i++) {
            Logger.d("PaymentGpPay初始化PayAPI  " + skuList.get(i));
        }
        try {
            // Create and initialize BillingManager which talks to BillingLibrary
            mBillingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
                @Override
                public void onBillingClientSetupFinished() {
                }

                @Override
                public void onConsumeFinished(BillingResult result, Purchase purchase) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.i("Consumption successful. Provisioning.");

                        // After doPay has run once in this instance, later successful consumes
                        // take the pay-success branch. Before that they report QUERY_SUCCESS, as restored
                        // purchases.
                        if (isDoPay) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // value4 carries the product id
                            map.put("value4", PayAPI.getInstance().curProductId);
                            CommonLog.getInstance().sendCommonLog("pay_success", map);
                            // The purchase token from the billing result is recorded and reported
                            // together with the product id last passed to doPay.
                            PayBiz.getInstance(mActivity).recordPurchaseData(AdApi.uid,curProductId,purchase.getPurchaseToken());
                            PayBiz.getInstance(mActivity).reportOrder(mActivity, curProductId, purchase.getPurchaseToken(),AdApi.uid );

                            Logger.i("User pay success.");
                            AdApi.getPaymentCb().LtPayResult(LtPayResult.PAYMENT_SUCCESS, new String[]{String.valueOf(curProductId)});
                        } else {
                            Logger.i("User query success.");
                            // Without a prior doPay, a successful finish is reported as
                            // QUERY_SUCCESS for the current product id.
                            AdApi.getPaymentCb().LtPayResult(LtPayResult.QUERY_SUCCESS, new String[]{String.valueOf(curProductId)});
                        }
                    } else {
                        Logger.i("Error while consuming: " + result.getResponseCode());
                    }
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases, String type) {
                    // An empty type marks a live update from a purchase flow, so the choice falls
                    // back to isSub from the last Pay call; for example Pay(activity, "x", false)
                    // sends the purchase to consumeAsyncInApp.
                    for (Purchase purchase : purchases) {
                        if (TextUtils.isEmpty(type)) {
                            if (isSub) {
                                mBillingManager.consumeAsync(purchase);
                            } else {
                                mBillingManager.consumeAsyncInApp(purchase);
                            }
                        } else {
                            // Query results carry their own type, so restored subscriptions are
                            // acknowledged and in-app purchases consumed whatever isSub says.
                            if (type.equals(BillingClient.ProductType.SUBS)) {
                                mBillingManager.consumeAsync(purchase);
                            } else {
                                mBillingManager.consumeAsyncInApp(purchase);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("PaymentGpPay", "初始化PayAPI Exception" + e);
            Logger.printStackTrace(e);
        } catch (Error e) {
            Log.d("PaymentGpPay", "初始化PayAPI Error" + e);
        }
    }

    public void onResume() {
        Log.d("PaymentGpPay", "初始化PayAPI onResume");
        // 重新查询购买信息
        try{
            // Re-queries only after setup has stored OK, so purchases finished while the app was
            // paused reach the same listener.
            if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() ==
                    BillingClient.BillingResponseCode.OK) {
                mBillingManager.queryPurchases();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
    }

    /**
     * Launches a purchase for productId using the cached details; every precondition failure is
     * reported to the payment callback as PAYMENT_FAILED.
     */
    public void doPay(final Activity mActivity, final String productId, final String billingType) {
        try {
            // Set before any check, so even a failed attempt switches later consume results to the
            // pay-success branch.
            isDoPay = true;
            curProductId = productId;

            ProductDetails skuDetailsCur = null;
            Logger.d("getSkuDetails" + mSkuDetails.size());
            if (mSkuDetails != null && mSkuDetails.size() > 0) {
                for (ProductDetails skuDetails : mSkuDetails) {
                    if (skuDetails.getProductId().equals(productId)) {
                        skuDetailsCur = skuDetails;
                        break;
                    }
                }
            }

            // Requires cached details for this id and a stored setup code above
            // BILLING_MANAGER_NOT_INITIALIZED; before the first setup callback the code is -1 and
            // the failure branch is taken.
            if (skuDetailsCur != null && mBillingManager != null
                    && mBillingManager.getBillingClientResponseCode() > BillingManager.BILLING_MANAGER_NOT_INITIALIZED
                    && mSkuDetails != null && mSkuDetails.size() > 0) {
                mBillingManager.initiatePurchaseFlow(mActivity, skuDetailsCur, billingType);
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The fixed "-10000" in the pay_failed log marks a local precondition failure, not
                // a billing library response.
                map.put("value2", "-10000");          // error code
                map.put("value4", curProductId);
                CommonLog.getInstance().sendCommonLog("pay_failed", map);
                AdApi.getPaymentCb().LtPayResult(LtPayResult.PAYMENT_FAILED, new String[]{String.valueOf(curProductId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdApi.getPaymentCb().LtPayResult(LtPayResult.PAYMENT_FAILED, new String[]{String.valueOf(curProductId)});
        } catch (Error e) {
            e.printStackTrace();
            AdApi.getPaymentCb().LtPayResult(LtPayResult.PAYMENT_FAILED, new String[]{String.valueOf(curProductId)});
        }
    }

    /**
     * Calls doPay after every details response, OK or not, so the result of doPay depends on what
     * mSkuDetails holds at that moment.
     */
    private void handleManagerAndUiReady(final String billingType, final Activity activity, final String chargeId) {
        try {
            mBillingManager.querySkuDetailsAsync(chargeId, billingType, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Logger.i("Unsuccessful query for type: " + billingType + " . Error code: " + billingResult.getResponseCode());
                    } else if (productDetailsList.size() > 0) {
                        mSkuDetails.clear();

                        for (ProductDetails skuDetails : productDetailsList) {
                            // Details for an id missing from skuList are dropped, and doPay for
                            // that id then reports failure.
                            if (skuList.contains(skuDetails.getProductId())) {
                                mSkuDetails.add(skuDetails);
                            }
                        }
                    }
                    doPay(activity, chargeId, billingType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean initPay(Context context) {
        // Returns true even when manager creation failed, since onCreate catches and logs those
        // errors.
        onCreate(context);
        return true;
    }

    @Override
    public void Pay(Activity activity, Object... objs) {
        // Expects objs[0] as the product id and objs[1] as a Boolean subscription flag; a null
        // array does nothing.
        if (objs != null) {
            isSub = (boolean) objs[1];
            String chargeId = String.valueOf(objs[0]);
            if (isSub) {
                // 订阅类
                handleManagerAndUiReady(BillingClient.ProductType.SUBS, activity, chargeId);
            } else {
                // 内购类
                handleManagerAndUiReady(BillingClient.ProductType.INAPP, activity, chargeId);
            }
        }
    }

    @Override
    public void checkOffer(Context context) {
        PayBiz.getInstance(context).checkPurchaseData(context);
    }

    @Override
    public void checkOffer(String productId) {
    }

    public void initOrderInfo(Context context) {
    }

}
