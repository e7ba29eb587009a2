package com.talvezo.vioozersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;

/**
 * This {@code WakefulBroadcastReceiver} passes GCM messages on to
 * {@code TalvezoGcmIntentService}, keeping the device awake while the
 * service is launching.
 */

@Deprecated
public class TalvezoGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    public static int id = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        TalvezoLog.d("BR", "in Broad");
        TalvezoLog.e("talvezo", "GcmBroadcastReceiver onReceive");

        Bundle extra = intent.getExtras();

        String type = extra.getString("type");

        // Messages without a type always pass. A typed message other than locationUpdate passes
        // only when push notifications are enabled.
        if (type != null) {
            if (!type.equals("locationUpdate") && !TalvezoDefinitions.toEnablePushNotifications) {
                return;
            }
        }

        // Explicitly specify that TalvezoGcmIntentService will handle the intent.
        intent.setClass(context, TalvezoGcmIntentService.class);
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent);



        // Reports success to the ordered-broadcast sender after the service has been started.
        setResultCode(Activity.RESULT_OK);



    }
}
