/*
 * Stand-in for Google Play services (a host program that cannot run here): only the calls the
 * SDK makes.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** Keeps the PendingIntent that activity results are delivered to. */
public final class ActivityRecognition {

    public static final Api API = new Api("ActivityRecognition.API");

    public static final Client ActivityRecognitionApi = new Client();

    public static final class Client {

        private PendingIntent callback;

        public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
            callback = callbackIntent;
        }

        public PendingIntent getCallback() {
            return callback;
        }
    }
}
