/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.standin.AdNetwork;

public class BidderWithNotifier {
    private final String appId;
    private final String placementId;
    private final FacebookAdBidFormat format;
    private final String bidToken;

    public BidderWithNotifier(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
        this.bidToken = bidToken;
    }

    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        AdNetwork.later(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.handleBidResponseFailure("missing app id");
                } else if (bidToken == null || bidToken.isEmpty()) {
                    callback.handleBidResponseFailure("missing bidder token");
                } else if (!AdNetwork.fills(placementId)) {
                    callback.handleBidResponseFailure("no bid for " + placementId);
                } else {
                    AdNetwork.log("BiddingKit", format + " bid for " + placementId);
                    callback.handleBidResponse(new BidWithNotification(placementId,
                            format + ":" + placementId + ":" + bidToken.hashCode()));
                }
            }
        });
    }
}
