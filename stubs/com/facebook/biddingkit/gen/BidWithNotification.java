/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.gen;

import com.standin.AdNetwork;

public class BidWithNotification {
    private final String placementId;
    private final String payload;
    private boolean won;

    public BidWithNotification(String placementId, String payload) {
        this.placementId = placementId;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        won = true;
        AdNetwork.log("BiddingKit", "win notified for " + placementId);
    }
}
