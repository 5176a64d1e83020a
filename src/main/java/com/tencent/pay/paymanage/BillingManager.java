/*
 * Wraps the Play Billing client so callers get signature-checked purchases and one-shot
 * acknowledge or consume calls. The constructor builds a client that reports purchase updates to
 * this object, then connects; once setup succeeds it tells the listener and queries owned
 * purchases. Every request (queries, purchase flow, acknowledge, consume) goes through
 * executeServiceRequest. That method runs the request at once while the connected flag is set, and
 * otherwise starts a new connection and runs it only on a successful setup. Purchases from the
 * library are filtered by signature against the key loaded in the constructor before they reach
 * BillingUpdatesListener. The two consume methods share one token set, and their results return
 * through onConsumeFinished.
 */
package com.tencent.pay.paymanage;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.tencent.ads.Logger;
import com.tencent.pay.models.LtCD;
import com.tencent.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it
 * through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Sentinel kept in mBillingClientResponseCode until the first onBillingSetupFinished stores a
     * real response code; PayAPI compares against it to tell whether setup has ever reported back.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    // Public key used to verify purchase signatures, loaded from the pay config
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Holds a plain Context, not necessarily an Activity; it is only used to build the billing
     * client.
     */
    private final Context mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Not final because destroy sets it to null after ending a ready connection.
     */
    private       BillingClient         mBillingClient;

    /**
     * True after a setup that returned OK, false after the service reports a disconnect;
     * executeServiceRequest reads it to choose between running a request now and reconnecting
     * first.
     */
    private boolean mIsServiceConnected;
    /**
     * Filled by handlePurchase with each purchase from onPurchasesUpdated whose signature
     * verifies.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Created lazily by the first consume call and shared by consumeAsync and consumeAsyncInApp;
     * tokens are added but never removed here, so a token is sent at most once for the life of
     * this instance, whatever the outcome.
     */
    private Set<String> mTokensToBeConsumed;

    // Default value of mBillingClientResponseCode until BillingManager was not yet initialized
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Called from the constructor's success runnable, just before the first purchase query.
         */
        void onBillingClientSetupFinished();

        /**
         * The list is already signature-filtered; type is "" for live updates from a purchase
         * flow, or SUBS or INAPP for results of queryPurchases.
         */
        void onPurchasesUpdated(List<Purchase> purchases, String type);

        /**
         * Called for both success and failure of acknowledge or consume, with the purchase that
         * was sent.
         */
        void onConsumeFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Listener for the Billing client state to become connected
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * Loads the verification key, builds the client and starts connecting; setup runs
     * asynchronously, so the object is returned before any purchases are known.
     */
    public BillingManager(Context context, final BillingUpdatesListener updatesListener) {
        mActivity = context;
        mBillingUpdatesListener = updatesListener;
        // The key is static, so each new BillingManager overwrites it for all instances.
        BASE_64_ENCODED_PUBLIC_KEY = LtCD.getInstance(context).getPayKey();

        try {
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
            // Runs only when setup returns OK; on any other code the listener is not told and no
            // query is made.
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    // Notifying the listener that billing client is ready
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Logger.i("Setup successful. Querying inventory.");
                    queryPurchases();
                }
            });
        } catch (Exception | Error e) {
            // Any Exception or Error during client creation is only printed, which can leave
            // mBillingClient null.
            e.printStackTrace();
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // On OK, each purchase first goes through handlePurchase into mPurchases, then the list is
        // verified again so the listener receives only signed purchases with type "" to mark a
        // live update.
        try {
            Logger.i("onPurchasesUpdated() = " + result.getResponseCode());
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                mBillingUpdatesListener.onPurchasesUpdated(verifiedPurchases(purchases), "");
            } else {
                Logger.e("onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode() + "msg = " + result.getDebugMessage());
                // Every non-OK code, user cancellation included, is reported to the payment
                // callback as result 2 for the product last set by PayAPI.doPay.
                AdApi.getPaymentCb().LtPayResult(2, new String[]{PayAPI.getInstance().curProductId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues up to two asynchronous queries whose callbacks can arrive in either order; each
     * delivers its own product type, and a non-OK result for one type is dropped without notifying
     * the listener.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the device reports subscriptions unsupported, only the in-app query is
                    // made.
                    if (areSubscriptionsSupported()) {
                        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    mBillingUpdatesListener.onPurchasesUpdated(verifiedPurchases(list), BillingClient.ProductType.SUBS);
                                }
                            }
                        });
                    }

                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                mBillingUpdatesListener.onPurchasesUpdated(verifiedPurchases(list), BillingClient.ProductType.INAPP);
                            }
                        }
                    });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips a purchase whose signature fails; valid ones are kept in mPurchases.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger.i("Got a purchase: " + purchase + " : but signature is bad. Skipping...");
            return;
        }
        Logger.i("Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * Builds a new list, so the caller's list is left unchanged; a null input gives an empty list,
     * so listeners receive a list rather than null.
     */
    private List<Purchase> verifiedPurchases(List<Purchase> purchases) {
        List<Purchase> verified = new ArrayList<>();
        if (purchases == null) {
            return verified;
        }
        for (Purchase purchase : purchases) {
            if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                verified.add(purchase);
            } else {
                Logger.i("Got a purchase: " + purchase + " : but signature is bad. Skipping...");
            }
        }
        return verified;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Logger.e("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final Activity activity, final ProductDetails productDetails, final String billingType) {
        // The flow's outcome does not come back from this method; it arrives later through
        // onPurchasesUpdated.
        try{
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    if (billingType.equals(BillingClient.ProductType.SUBS)) { //订阅类
                        // Requires the product details to carry at least one subscription offer;
                        // only the first offer's token is ever used.
                        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build());
                    } else { //内购类
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
                    }

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // The launch result is only logged; a failed launch produces no listener or
                    // payment callback here.
                    BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
                    Logger.i("PurchaseFlow res : " + billingResult.getResponseCode() + "msg = " + billingResult.getDebugMessage());
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        } catch(Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        // The connection is ended and the reference cleared only when the client is ready;
        // otherwise the client is kept as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Asks for the details of a single product of the given type and forwards the library's result
     * and list to listener unchanged, for every response code.
     */
    public void querySkuDetailsAsync(final String skuId, final String billingType, final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(billingType).build());

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        Logger.i("Unsuccessful query for type: " + billingType + " . Error code: " + billingResult.getResponseCode() + " skuId " + skuId + " productDetailsList " + productDetailsList.size());
                        listener.onProductDetailsResponse(billingResult, productDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Ensures that we have an open connection to the Google Play store.
     * This will auto connect the billing client if needed and runs a given
     * runnable once the connection is done.
     *
     * @param executeOnSuccess Runnable that will be executed on a successful
     *                         start connection
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // The success runnable runs inside the setup callback; a failed setup drops it, with no
        // error passed to the caller.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        // The response code is stored after this runnable returns, so code run
                        // here still sees the previous value (BILLING_MANAGER_NOT_INITIALIZED on
                        // the first connect).
                        executeOnSuccess.run();
                    }
                }
                // Stored for every outcome, OK or not; PayAPI reads it through
                // getBillingClientResponseCode.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next request made through executeServiceRequest starts
                // a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    public boolean areSubscriptionsSupported() {
        // Asks the connected client directly, so it is meant to be called from inside a request
        // that has already passed executeServiceRequest, as queryPurchases does.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Acknowledges rather than consumes, so the purchase stays owned; PayAPI routes subscription
     * purchases here.
     */
    public void consumeAsync(final Purchase purchase) {
        try {
            // If we've already scheduled to consume this token - no action is needed.
            // This avoids repeating the consumption of the same item.
            if (mTokensToBeConsumed == null) {
                mTokensToBeConsumed = new HashSet<>();
            } else if (mTokensToBeConsumed.contains(purchase.getPurchaseToken())) {
                Logger.i("consumeAsync Token was already scheduled to be consumed - skipping...");
                return;
            }
            mTokensToBeConsumed.add(purchase.getPurchaseToken());

            // Generating Acknowledge Response listener
            final AcknowledgePurchaseResponseListener onConsumeListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Reached for any acknowledge result; the listener decides what success means.
                    Logger.i("consumeAsync onConsumeResponse code = " + billingResult.getResponseCode() + "  ,msg = " + billingResult.getDebugMessage() + " ,purchaseToken = ");
                    mBillingUpdatesListener.onConsumeFinished(billingResult, purchase);
                }
            };

            // Creating a runnable from the request to use it inside our connection retry policy below
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Acknowledge the purchase async
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, onConsumeListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase so the same in-app product can be bought again; uses the same token
     * set as consumeAsync.
     */
    public void consumeAsyncInApp(final Purchase purchase) {
        try {
            // If we've already scheduled to consume this token - no action is needed.
            // This avoids repeating the consumption of the same item.
            if (mTokensToBeConsumed == null) {
                mTokensToBeConsumed = new HashSet<>();
            } else if (mTokensToBeConsumed.contains(purchase.getPurchaseToken())) {
                Logger.i("Token was already scheduled to be consumed - skipping...");
                return;
            }
            mTokensToBeConsumed.add(purchase.getPurchaseToken());

            // Generating Consume Response listener
            final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.i("onConsumeResponse success");
                    } else {
                        Logger.i("onConsumeResponse failed");
                    }
                    // Called for both outcomes, so the listener must check the response code
                    // itself.
                    mBillingUpdatesListener.onConsumeFinished(billingResult, purchase);
                }
            };

            // Creating a runnable from the request to use it inside our connection retry policy below
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Consume the purchase async
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.consumeAsync(consumeParams, onConsumeListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns BILLING_MANAGER_NOT_INITIALIZED until a setup callback has run, then the code from
     * the latest setup attempt.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Makes a single reconnect attempt per request: if that setup does not return OK, the runnable
     * never runs and its caller gets no callback.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }
}
