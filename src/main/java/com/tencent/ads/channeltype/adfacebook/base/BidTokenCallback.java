/*
 * Called by BidTokenTask with a platform id and a bidder token, which may be null.
 */
package com.tencent.ads.channeltype.adfacebook.base;

public interface BidTokenCallback {
    void onBidTokenReady(String platformUniqueId, String bidToken);
}
