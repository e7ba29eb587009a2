/*
 * Callback through which a scanner hands each parsed BLE device to its consumer, here the scan
 * service.
 */
package com.talvezo.vioozersdk.ble.scanner;

import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;

public interface BluetoothScannerListener {
    void onDeviceDetected(ScannedBleDevice device);
}
