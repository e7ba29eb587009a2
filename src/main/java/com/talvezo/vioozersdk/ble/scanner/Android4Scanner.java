/*
 * Wraps the pre-Lollipop BluetoothAdapter LE scan API behind IAndroidScanner as one shared
 * instance. A single LeScanCallback is built once and passed to both startLeScan and stopLeScan,
 * because the adapter identifies the scan to stop by that same callback object. Each advertisement
 * that has a scan record is parsed by BLEUtil and handed to the current listener.
 */
package com.talvezo.vioozersdk.ble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;
import com.talvezo.vioozersdk.ble.util.BLEUtil;

public class Android4Scanner implements IAndroidScanner {
    private BluetoothScannerListener listener;
    private static Android4Scanner instance;
    private BluetoothAdapter.LeScanCallback callback;

    /**
     * Synchronized lazy creation, so every caller shares one instance and one listener, and
     * setListener replaces the previous listener.
     */
    public static synchronized IAndroidScanner getInstance(){
        if(instance == null){
            instance = new Android4Scanner();
        }
        return instance;
    }

    @TargetApi(18)
    private Android4Scanner() {
        try {
            callback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Results that arrive before a listener is set are dropped. A parse error is
                    // printed and only that one result is skipped.
                    if (listener != null && scanRecord != null) {
                        try {
                            ScannedBleDevice bleDevice = BLEUtil.ParseRawScanRecord(device, rssi, scanRecord);
                            listener.onDeviceDetected(bleDevice);
                            Log.e("DEV", "Android4Scanner Found = " + bleDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        } catch (Exception e) {
        }
    }

    @TargetApi(18)
    @Override
    public void startScan(BluetoothAdapter adapter) {
        Log.e("DEV-TEST", "startScan()");
        try {
            // Exceptions from the adapter, including a null adapter, are swallowed, so the caller
            // gets no signal that a start failed.
            adapter.startLeScan(callback);
        } catch (Exception e) {
        }
    }

    @TargetApi(18)
    @Override
    public void stopScan(BluetoothAdapter adapter) {
        Log.e("DEV-TEST", "stopScan()");
        try {
            adapter.stopLeScan(callback);
        } catch (Exception e) {
        }
    }

    @Override
    public void setListener(BluetoothScannerListener listener) {
        this.listener = listener;
    }

}
