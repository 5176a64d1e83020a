/*
 * Stand-in for Google Play Billing (not served here): called members only. It connects, answers
 * product queries for the ids asked, and answers every purchase flow unpaid (USER_CANCELED).
 * Only a test may set BillingClient.purchaseFlow to answer otherwise.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** How the user answers a purchase flow: the result and the purchases it delivers. */
    public interface PurchaseFlow {
        void answer(BillingFlowParams params, PurchasesUpdatedListener listener, List<Purchase> owned);
    }

    /** Every flow ends unpaid. Only a test may replace this. */
    public static final PurchaseFlow UNPAID = new PurchaseFlow() {
        @Override
        public void answer(BillingFlowParams params, PurchasesUpdatedListener listener, List<Purchase> owned) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
    };

    public static PurchaseFlow purchaseFlow = UNPAID;

    /** Purchases that Play holds for this user and that are not consumed yet. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public Builder enablePendingPurchases() {
            pending = true;
            return this;
        }

        /**
         * Only enablePendingPurchases is checked; a null listener is accepted here, whereas Play
         * Billing's build throws for it.
         */
        public BillingClient build() {
            if (!pending) {
                throw new IllegalArgumentException("Pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Setup always succeeds on the next main-looper turn and onBillingServiceDisconnected is never
     * called, unlike Play Billing, which binds to the Play service and can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    /** Answers with one product for each id asked, of the type asked. */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> details = new ArrayList<ProductDetails>();
                for (QueryProductDetailsParams.Product p : params.products) {
                    details.add(new ProductDetails(p.productId, p.productType));
                }
                responseListener.onProductDetailsResponse(ok(), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        System.out.println("[PlayBilling] purchase flow for "
                + params.getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        main.post(new Runnable() {
            @Override
            public void run() {
                purchaseFlow.answer(params, listener, owned);
            }
        });
        return ok();
    }

    /**
     * The product type is ignored and every owned purchase is returned, whereas Play Billing
     * returns only purchases of the type asked.
     */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(ok(), new ArrayList<Purchase>(owned));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean removed = removeOwned(params.purchaseToken);
                responseListener.onConsumeResponse(removed ? ok()
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Acknowledging removes the purchase here, just as consuming does; in Play Billing
                // an acknowledged purchase stays owned.
                boolean removed = removeOwned(params.purchaseToken);
                responseListener.onAcknowledgePurchaseResponse(removed ? ok()
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    private static boolean removeOwned(String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    owned.remove(p);
                    return true;
                }
            }
        }
        return false;
    }
}
