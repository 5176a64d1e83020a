/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String error);
}
