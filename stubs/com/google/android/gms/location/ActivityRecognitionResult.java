/*
 * Stand-in for Google Play services (a host program that cannot run here): only the calls the
 * SDK makes.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

/** Travels in the intent delivered to the PendingIntent registered for activity updates. */
public class ActivityRecognitionResult implements Serializable {

    public static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final DetectedActivity mostProbable;

    public ActivityRecognitionResult(DetectedActivity mostProbable, long time, long elapsedRealtimeMillis) {
        this.mostProbable = mostProbable;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbable;
    }
}
