/*
 * Stand-in for the Vungle SDK (not served here): called members only. Init succeeds for a given
 * app id; a placement can play once loaded (on the main looper) and until played; a play fires
 * start -> viewed -> end, watched to the end.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int PLACEMENT_NOT_FOUND = 13;
    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
