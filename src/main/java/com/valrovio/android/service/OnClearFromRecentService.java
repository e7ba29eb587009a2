/*
 * Records an app-close analytics event when the user removes the app's task from the recent-apps
 * list, then stops itself. It is started without binding, and onBind returns null.
 */
package com.valrovio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;

public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ClearFromRecentService", "Service Started");
        // START_NOT_STICKY means the system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // onTaskRemoved only follows a task removal, so this event is logged at most once per
        // start before stopSelf ends the service.
        FacebookAnalytics.simpleEvent(OnClearFromRecentService.this, EventsFB.EVENT_APP_CLOSE);
        stopSelf();
    }
}
