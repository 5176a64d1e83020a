/*
 * Stand-in for the ironSource mediation SDK (not served here): called members only. After init
 * with an app key the rewarded video becomes available, and loadInterstitial readies an
 * interstitial, both on the main looper; a show fires opened -> (rewarded) -> closed.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
