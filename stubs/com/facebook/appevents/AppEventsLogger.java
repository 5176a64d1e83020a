/*
 * Stand-in for the Facebook SDK and its app-events logger (not served here): called members only.
 * Each logged event is recorded and printed.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Every event logged, as "name {params}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder params = new StringBuilder();
        if (parameters != null) {
            for (String key : new java.util.TreeSet<String>(parameters.keySet())) {
                params.append(params.length() == 0 ? "" : ", ").append(key).append('=').append(parameters.get(key));
            }
        }
        String event = eventName + " {" + params + "}";
        events.add(event);
        System.out.println("[FacebookEvents] " + event);
    }
}
