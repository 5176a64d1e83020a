/*
 * Stand-in for the TalkingData SDK (not served here): called members only. Each event is recorded
 * and printed.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TCAgent {
    /** Every event, as "id" or "id label {params}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean initialized;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * Only the flag is stored: unlike the real SDK, no crash handler is installed and no uncaught
     * exception is reported.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void onPageStart(Context context, String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("page_end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record(eventId + " " + label + " " + (params == null ? "{}" : new TreeMap<String, Object>(params)));
    }

    private static void record(String event) {
        events.add(event);
        System.out.println("[TalkingData] " + event);
    }
}
