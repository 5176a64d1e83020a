/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
