/*
 * Shared part of the ad-network stand-ins in stubs/ (AdMob, Audience Network, AppLovin, Pangle,
 * Vungle, ironSource). None of those networks is reachable here: each stand-in "fills" every
 * request for a configured unit on the main looper, as the networks answer asynchronously.
 */
package com.standin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AdNetwork {
    /** Unit ids that the networks answer with "no fill", as a network does for an empty unit. */
    public static final Set<String> unfilled = Collections.synchronizedSet(new HashSet<String>());

    /** The next this many full-screen shows fail, as a show does once its ad has expired. */
    public static volatile int failingShows = 0;

    /** Whether this show fails (see failingShows). */
    public static synchronized boolean showFails() {
        if (failingShows <= 0) {
            return false;
        }
        failingShows--;
        return true;
    }

    /** While set, users close rewarded videos before their end, so no reward is earned. */
    public static volatile boolean skipping = false;

    private AdNetwork() {
    }

    /** A request fills when its unit id is given and not marked unfilled. */
    public static boolean fills(String unitId) {
        return unitId != null && !unitId.trim().isEmpty() && !unfilled.contains(unitId);
    }

    /** Runs the answer on the main looper, after the caller returns. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Fills a loaded banner view with its plain placeholder: the network's colour and a label. */
    public static void placeholder(FrameLayout banner, String label, int color) {
        banner.removeAllViews();
        TextView text = new TextView(banner.getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(color);
        banner.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static void log(String network, String event) {
        System.out.println("[" + network + "] " + event);
    }
}
