package com.talvezo.vioozersdk.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's events to Google Analytics as event hits: the event name as the action and the
 * value as the label.
 */
public class TalvezoAnalyticsSdk {

    private static TalvezoAnalyticsSdk instance;

    private final Tracker tracker;

    private TalvezoAnalyticsSdk(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker("talvezo-sdk");
    }

    public static synchronized TalvezoAnalyticsSdk getInstance(Context context) {
        if (instance == null) {
            instance = new TalvezoAnalyticsSdk(context.getApplicationContext());
        }
        return instance;
    }

    public void sendEvent(String action, String label, Context context) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", "talvezo");
        hit.put("&ea", action);
        hit.put("&el", label);
        tracker.send(hit);
    }
}
