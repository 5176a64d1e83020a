/*
 * Stand-in for the Vungle SDK (not served here): called members only. Init succeeds for a given
 * app id; a placement can play once loaded (on the main looper) and until played; a play fires
 * start -> viewed -> end, watched to the end.
 */
package com.vungle.warren;

public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
