/*
 * Implements IAndroidScanner with the Lollipop BluetoothLeScanner API, as one shared instance with
 * fixed low-latency settings and no filters. Its ScanCallback parses each result's raw scan record
 * bytes through BLEUtil and passes the device to the listener, and batched results go through the
 * same single-result path. The same callback object is given to startScan and stopScan, because
 * the platform identifies the scan to stop by it.
 */
package com.talvezo.vioozersdk.ble.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.util.Log;

import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;
import com.talvezo.vioozersdk.ble.util.BLEUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Android5Scanner implements IAndroidScanner {
    private BluetoothScannerListener listener;
    private ScanSettings settings;
    private ScanCallback callback;

    private static Android5Scanner instance;

    public static synchronized IAndroidScanner getInstance(){
        if(instance == null){
            instance = new Android5Scanner();
        }
        return instance;
    }

    private Android5Scanner() {

        // Low-latency mode scans at the highest duty cycle, trading battery for quick detection
        // within the service's short scan windows.
        settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        callback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {

                // Results with no scan record, or that arrive while no listener is set, are
                // ignored.
                if (listener != null && result.getScanRecord() != null) {
                    try {
                        ScannedBleDevice device = BLEUtil.ParseRawScanRecord(result.getDevice(),
                                result.getRssi(), result.getScanRecord().getBytes());
                        listener.onDeviceDetected(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    // Batched results have no callback type of their own, so 0 is passed;
                    // onScanResult never reads it.
                    this.onScanResult(0, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };

    }

    @Override
    public void startScan(BluetoothAdapter adapter) {
        Log.e("DEV-TEST", "start scan");
        // An empty filter list reports every advertisement; uuid matching happens later, in the
        // service.
        List<ScanFilter> filters = new ArrayList<>();
        BluetoothLeScanner mLEScanner;
        try {
            // getBluetoothLeScanner returns null when Bluetooth is off, and the catch swallows
            // that along with any other start error.
            mLEScanner = adapter.getBluetoothLeScanner();
            mLEScanner.startScan(filters, settings, callback);
        } catch (Exception e) {
        }
    }

    @Override
    public void stopScan(BluetoothAdapter adapter) {
        Log.e("DEV-TEST", "stop scan");
        try {
            adapter.getBluetoothLeScanner().stopScan(callback);
        } catch (Exception e) {
        }
    }

    @Override
    public void setListener(BluetoothScannerListener listener) {
        this.listener = listener;
    }
}
