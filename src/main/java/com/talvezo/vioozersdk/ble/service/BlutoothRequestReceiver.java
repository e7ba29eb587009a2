/*
 * Handles each alarm broadcast scheduled by BeaconDetectorManager by starting BluetoothLEService
 * for one wakeful scan cycle. startWakefulService holds a wake lock until the service calls
 * completeWakefulIntent with the same intent, so the device stays awake through the scan. Nothing
 * starts when the device has no Bluetooth adapter or runs below API 18.
 */
package com.talvezo.vioozersdk.ble.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.talvezo.vioozersdk.ble.Settings.ScanConfig;

public class BlutoothRequestReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

            if (BluetoothAdapter.getDefaultAdapter() != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent i = new Intent(context, BluetoothLEService.class);

            // The config is copied from the alarm intent onto the service intent, together with
            // the wakeful marker that selects single-cycle mode.
            ScanConfig config = intent.getParcelableExtra(BeaconDetectorManager.EXTRA_CONFIG);
            Log.e("DEV-TEST", "BlutoothRequestReceiver extra=" + config);

            i.putExtra(BluetoothLEService.EXTRA_IS_WAKEFUL, true);
            i.putExtra(BeaconDetectorManager.EXTRA_CONFIG, config);
            startWakefulService(context, i);

        }
    }
}
