/*
 * Stand-in for Firebase Analytics (not served here): called members only. Each logged event is
 * recorded and printed.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Every event logged, as "name {params}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder values = new StringBuilder();
        if (params != null) {
            for (String key : new java.util.TreeSet<String>(params.keySet())) {
                values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
            }
        }
        String event = name + " {" + values + "}";
        events.add(event);
        System.out.println("[Firebase] " + event);
    }
}
