/*
 * Stand-in for Facebook Audience Network (not served here): called members only. A load fills
 * asynchronously on the main looper when its placement is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires displayed/impression -> (completed) -> dismissed/closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
