/*
 * Lets the service drive either platform scanner the same way: set a listener, then start and stop
 * a scan on a given adapter.
 */
package com.talvezo.vioozersdk.ble.scanner;

import android.bluetooth.BluetoothAdapter;

public interface IAndroidScanner {
    void startScan(BluetoothAdapter adapter);
    void stopScan(BluetoothAdapter adapter);
    void setListener(BluetoothScannerListener listener);
}
