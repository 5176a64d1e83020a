/*
 * Stand-in for Google Play Billing (not served here): called members only. It connects, answers
 * product queries for the ids asked, and answers every purchase flow unpaid (USER_CANCELED).
 * Only a test may set BillingClient.purchaseFlow to answer otherwise.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<SubscriptionOfferDetails>();

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            offers.add(new SubscriptionOfferDetails("offer-" + productId));
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** One base-plan offer for a subscription; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers.isEmpty() ? null : offers;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
