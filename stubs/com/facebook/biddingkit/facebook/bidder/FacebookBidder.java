/*
 * Stand-in for the Facebook Bidding Kit (not served here): called members only. A bid wins when
 * the request names an app, a placement that fills (com.standin.AdNetwork) and a bidder token;
 * otherwise the callback hears a failure. Answers come on the main looper.
 */
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder {
    public static class Builder {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String bidToken;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.bidToken = bidToken;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new BidderWithNotifier(appId, placementId, format, bidToken);
        }
    }
}
