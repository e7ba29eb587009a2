/*
 * Handles every broadcast it receives by writing one fixed error-level line to TalvezoLog under
 * the "talvezo" tag.
 */
package com.talvezo.vioozersdk.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvezo.vioozersdk.util.TalvezoLog;

@SuppressWarnings("unused")
public class TalvezoGeofenceReceiver extends BroadcastReceiver {

    Intent broadcastIntent = new Intent();
    Context context;

    /**
     * Public no-argument constructor, so the system can create the receiver itself.
     */
    public TalvezoGeofenceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TalvezoLog.e("talvezo", "++++++++++++++++  get from geofance   ++++++++++++++++");
    }
}
