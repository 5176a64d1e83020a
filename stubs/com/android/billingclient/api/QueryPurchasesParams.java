/*
 * Stand-in for Google Play Billing (not served here): called members only. It connects, answers
 * product queries for the ids asked, and answers every purchase flow unpaid (USER_CANCELED).
 * Only a test may set BillingClient.purchaseFlow to answer otherwise.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String type) {
            productType = type;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
