/*
 * Reacts to connectivity broadcasts only when location services are enabled, keeping a static
 * connected flag. On a non-mobile connection it starts BalconyLocationService with the GPS
 * tracking action at most once per 20 minutes. Otherwise it sends a placeholder location through
 * TalvezoUtils.sendData as a periodic update. A no-connectivity extra clears the flag.
 */
package com.talvezo.vioozersdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.concurrent.TimeUnit;

public class TalvezoWifiOnOffBrodcastRecciver extends BroadcastReceiver {
    public static boolean isConnected = false;
    /**
     * Time of the last service start, shared across receiver instances, and 0 lets the first
     * connection start the service.
     */
    private static long lastTimeWifiUpdate = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TalvezoDefinitions.toEnableLocationServices)
            return;

        TalvezoLog.e("app", "WifiOnOffBrodcastRecciver Network connectivity change");
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            // The type name must match MOBILE exactly to be excluded, so Wi-Fi and other
            // non-mobile types pass.
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED && !TextUtils.equals("" + ni.getTypeName(), "MOBILE")) {
                isConnected = true;
                TalvezoLog.e("app", "WifiOnOffBrodcastRecciver Network " + ni.getTypeName() + " connected");
                // For example, a connection 25 minutes after the last start exceeds 20 minutes and
                // restarts tracking, while one 5 minutes later takes the else branch.
                if (System.currentTimeMillis() - lastTimeWifiUpdate > TimeUnit.MINUTES.toMillis(20)) {

                    Intent startLocationServices = new Intent(context, BalconyLocationService.class);
                    startLocationServices.setAction("vioozersdk_start_gps_tracking");
                    context.startService(startLocationServices);
                    // Updated only when the service starts, so the 20-minute window counts from
                    // the last start.
                    lastTimeWifiUpdate = System.currentTimeMillis();
                } else
                    TalvezoUtils.sendData(new Location("wirelessConnected"), context, "periodic");
            }


            // Checked apart from the block above, and the false default means a missing extra
            // leaves isConnected unchanged.
            if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                isConnected = false;
                TalvezoLog.e("app", "WifiOnOffBrodcastRecciver There's no network connectivity");
            }
        }

    }


}
