/*
 * Stand-in for the Google Mobile Ads SDK (not served here): called members only. Loads fill
 * asynchronously on the main looper (see com.standin.AdNetwork); shows fire shown -> reward ->
 * dismissed; an ad is ready after its load and spent by its show.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
