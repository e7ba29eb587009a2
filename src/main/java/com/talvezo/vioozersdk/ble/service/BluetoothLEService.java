/*
 * Runs BLE scan cycles and turns sightings of configured beacons into enter and exit broadcasts.
 * Each cycle reloads the tracked device list through BLEUtil and starts the scanner. After
 * config.scanningTime it stops the scanner, ages every tracked device, broadcasts exit for those
 * past config.threshold, and saves the list back. A direct start repeats the cycle every
 * config.interval while holding a partial wake lock, and a start from BlutoothRequestReceiver runs
 * one cycle, then completes the wakeful intent. Every step checks the running flag that
 * BeaconDetectorManager writes.
 */
package com.talvezo.vioozersdk.ble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talvezo.vioozersdk.ble.Settings.ScanConfig;
import com.talvezo.vioozersdk.ble.model.Const;
import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;
import com.talvezo.vioozersdk.ble.scanner.Android4Scanner;
import com.talvezo.vioozersdk.ble.scanner.Android5Scanner;
import com.talvezo.vioozersdk.ble.scanner.BluetoothScannerListener;
import com.talvezo.vioozersdk.ble.scanner.IAndroidScanner;
import com.talvezo.vioozersdk.ble.util.BLEUtil;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLEService extends Service implements BluetoothScannerListener{
    BluetoothAdapter bluetoothAdapter;
    private SharedPreferences prefs;
    private boolean isWakeful;
    /**
     * Devices counted as present. The list is reloaded from storage at each cycle start and saved
     * after each change, so it carries over between separate wakeful runs.
     */
    private List<ScannedBleDevice> devices = new ArrayList<>();
    /**
     * Devices already handled in the current scan window; a device equal to one in here is ignored
     * until checkDevicesForExit clears the list.
     */
    private List<ScannedBleDevice> scanned = new ArrayList<>();
    private IAndroidScanner scanner;

    private PowerManager.WakeLock wakeLock;

    private Intent wakefulIntent;

    public static final String EXTRA_IS_WAKEFUL = "isWakeful";
    private ScanConfig config;

    /**
     * Built on the main thread, where the service is created, so all cycle steps run there one at
     * a time.
     */
    Handler handler = new Handler();

    private Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            // Both this step and the stop step bail out once stopIntervalScan has cleared the
            // flag, letting go of a wakeful start's wake lock.
            if(!isRunning()) {
                if(isWakeful) BlutoothRequestReceiver.completeWakefulIntent(wakefulIntent);
                return;
            }

            devices = BLEUtil.loadDevices(BluetoothLEService.this);

            // Only repeating mode schedules the next cycle, and it does so before scanning, so the
            // interval runs start to start. For example, interval 20000 with scanningTime 5000
            // scans 5 s out of every 20 s.
            if(!isWakeful)handler.postDelayed(scanRunnable, config.interval);
            Log.e("DEV","DO SCAN(" + String.valueOf(config) + ")");
            scanner.startScan(bluetoothAdapter);

            // The stop step runs config.scanningTime ms after the scan starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(!isRunning()) {
                        if(isWakeful) BlutoothRequestReceiver.completeWakefulIntent(wakefulIntent);
                        return;
                    }

                    scanner.stopScan(bluetoothAdapter);
                    // Ages and prunes the list before it is saved, so the stored list holds only
                    // devices still counted as present.
                    checkDevicesForExit();

                    BLEUtil.saveDevices(BluetoothLEService.this, devices);

                    if(isWakeful){
                        Log.e("DEV", "stop wakeful service");
                        BlutoothRequestReceiver.completeWakefulIntent(wakefulIntent);
                    }
                }
            }, config.scanningTime);
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Picks the scanner by platform level, matching the two levels from which
        // BeaconDetectorManager starts scanning.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            scanner = Android5Scanner.getInstance();
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanner = Android4Scanner.getInstance();
        }

        if (scanner != null) {
            scanner.setListener(this);
            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BT-LE-SCAN");
            bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("DEV", "onStartCommand(): iswakeful=" + intent.getBooleanExtra(EXTRA_IS_WAKEFUL, false) + ", config=" + String.valueOf(intent.getParcelableExtra(BeaconDetectorManager.EXTRA_CONFIG)));
        // A missing extra reads as false, so a direct start from BeaconDetectorManager runs in
        // repeating mode.
        isWakeful = intent.getBooleanExtra(EXTRA_IS_WAKEFUL, false);

        // The config is replaced on every start, and the cycle steps still pending read the new
        // one.
        config = intent.getParcelableExtra(BeaconDetectorManager.EXTRA_CONFIG);

        if(isWakeful) {
            // One cycle only; START_NOT_STICKY keeps the system from restarting the service,
            // because the repeating alarm triggers the next cycle.
            wakefulIntent = intent;
            handler.post(scanRunnable);
            return Service.START_NOT_STICKY;
        }else {
            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // The lock acquired here is the one onDestroy releases; a second start keeps it.
            if (wakeLock == null) wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BT-LE-SCAN");
            Log.e("DEV", "acquire wakelock");

            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            // A second start restarts the one chain of cycles.
            handler.removeCallbacks(scanRunnable);
            handler.post(scanRunnable);
            // If the service is killed, the system restarts it with this intent, config included.
            return Service.START_REDELIVER_INTENT;
        }
    }

    @Override
    public void onDeviceDetected(final ScannedBleDevice device) {
        // A null device is ignored.
        if(device == null)
            return;
        Log.e("DEV-TEST", "onDeviceDetected("+device.toString()+")");
        // Synchronized on the service, so it does not interleave with the pruning in
        // checkDevicesForExit.
        synchronized (BluetoothLEService.this) {
            if(!isRunning()) return;

            // only devices whose uuid is configured are tracked
            boolean forScan = false;
            // Matching ignores case, so a configured uuid in lower case matches the same uuid
            // reported in upper case.
            for(String uuid : config.uuids) {
                if (uuid.equalsIgnoreCase(device.getUuid())) {
                    forScan = true;
                    break;
                }
            }
            if(!forScan) return;

            // Enter is broadcast only for a device not already tracked. The remove then add swaps
            // the stored object, matched by equals, for this newer sighting, and the list is saved
            // at once.
            if(!scanned.contains(device)){

                if(!devices.contains(device)) {
                    broadcastEnter(device);
                }

                devices.remove(device);
                devices.add(device);
                BLEUtil.saveDevices(BluetoothLEService.this, devices);
                scanned.add(device);
            }
        }
    }

    private void broadcastEnter(ScannedBleDevice device) {
        Log.e("DEV-TEST", "ENTERING DEVICE: "+device);
        // setPackage limits delivery to receivers in the host app's own package.
        Intent intent = new Intent(Const.ACTION_ENTER).setPackage(getPackageName());
        intent.putExtra(Const.EXTRA_UUID, device.getUuid());
        intent.putExtra(Const.EXTRA_MAC, device.getMacAddress());
        intent.putExtra(Const.EXTRA_RSSI, device.getRSSI());
        intent.putExtra(Const.EXTRA_MAJOR, device.getMajor());
        intent.putExtra(Const.EXTRA_MINOR, device.getMinor());
        sendBroadcast(intent);
    }

    private void broadcastExit(ScannedBleDevice device) {
        Log.e("DEV-TEST", "EXITING DEVICE: "+device);
        Intent intent = new Intent(Const.ACTION_EXIT).setPackage(getPackageName());
        intent.putExtra(Const.EXTRA_UUID, device.getUuid());
        intent.putExtra(Const.EXTRA_MAC, device.getMacAddress());
        intent.putExtra(Const.EXTRA_RSSI, device.getRSSI());
        intent.putExtra(Const.EXTRA_MAJOR, device.getMajor());
        intent.putExtra(Const.EXTRA_MINOR, device.getMinor());
        sendBroadcast(intent);
    }

    /**
     * Runs at the end of each scan window: it clears the per-window list, then adds 1 to every
     * tracked device's counter.
     */
    private void checkDevicesForExit() {
        scanned.clear();
        for (ScannedBleDevice device : devices) {
            device.setDetected(device.getDetected() + 1);
        }

        Log.e("DEV-TEST", "checkDevicesForExit() LIST="+devices.toString());

        synchronized (BluetoothLEService.this) {
            // Walks backwards, so removing index i does not shift the entries not yet visited.
            for(int i = devices.size() - 1; i >= 0; i--){
                ScannedBleDevice d = devices.get(i);
                // Example: with threshold 2, a device whose counter reaches 3 is removed, while a
                // counter of 1 or 2 keeps it. Exit is broadcast only if its uuid is still
                // configured, but the device is removed either way.
                if (d.getDetected() > 0 && d.getDetected() > config.threshold) {
                    for(String uuid : config.uuids) {
                        if (uuid.equalsIgnoreCase(d.getUuid())) {
                            broadcastExit(d);
                            break;
                        }
                    }
                    devices.remove(i);
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        // Releases the lock taken by a repeating start; in wakeful mode the receiver's lock is
        // released through completeWakefulIntent instead.
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.e("DEV", "released wakelock");
            wakeLock.release();
        }
        // Removes the next scheduled cycle; a stop step already posted as its own runnable still
        // runs.
        handler.removeCallbacks(scanRunnable);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind, and the service is driven only by start intents.
        return null;
    }

    /**
     * Reads the same preference BeaconDetectorManager writes, so clearing it there stops the
     * cycles here.
     */
    private boolean isRunning(){
        return prefs.getBoolean(BeaconDetectorManager.IS_RUNNING_PREF, false);
    }

}
