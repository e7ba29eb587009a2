/*
 * A short-lived service that marks a push id as cancelled by storing true under that id in shared
 * preferences, then stops itself.
 */
package com.talvezo.vioozersdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

public class TalvezoCancelRe_Alarm extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra names the push that launched the re-notification, and missing or empty ids are
        // skipped below.
        String pushIdOfOldNotification = intent.getStringExtra("PUSH_ID_THAT_LUNCH");
        TalvezoLog.e("talvezo", "re notify to_Cancel push id = " + pushIdOfOldNotification);
        //mark this push id as cancelled in the shared preferences
        if (!TextUtils.isEmpty(pushIdOfOldNotification)) {
            TalvezoSharedPreferencesStore.putInSharedPreferences(true, pushIdOfOldNotification, this);
        }
        // Stopping here makes the service end after a single command.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);


    }
}
