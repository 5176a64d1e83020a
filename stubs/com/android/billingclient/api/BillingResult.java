/*
 * Stand-in for Google Play Billing (not served here): called members only. It connects, answers
 * product queries for the ids asked, and answers every purchase flow unpaid (USER_CANCELED).
 * Only a test may set BillingClient.purchaseFlow to answer otherwise.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
