// Stand-in for the Google Analytics Android SDK v3 Tracker: keeps the hits it is given and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    /** Keeps a copy of the tracker's set fields overlaid with the hit's own fields. */
    public synchronized void send(Map<String, String> hit) {
        // Nothing is sent here, unlike the real Tracker, which dispatches hits to Google
        // Analytics.
        Map<String, String> kept = new HashMap<String, String>(fields);
        if (hit != null)
            kept.putAll(hit);
        sentHits.add(kept);
    }

    /** For tests: the hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
