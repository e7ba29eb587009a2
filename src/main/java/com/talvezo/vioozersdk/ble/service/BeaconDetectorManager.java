/*
 * Starts and stops background beacon scanning, and records whether scanning is running in the
 * default shared preferences, which the scan service reads to decide whether to continue. On
 * Lollipop and later, a config with an interval under 60000 ms starts the service directly, and
 * the service schedules its own cycles. Otherwise, from API 18, a repeating RTC_WAKEUP alarm fires
 * BlutoothRequestReceiver every interval, and the receiver starts the service for one wakeful
 * cycle. Stopping clears the flag, cancels the alarm and stops the service.
 */
package com.talvezo.vioozersdk.ble.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvezo.vioozersdk.ble.Settings.ScanConfig;
import com.talvezo.vioozersdk.ble.util.BLEUtil;

public class BeaconDetectorManager {
    private int interval = 20000;
    private int scanningTime = 5000;
    private int thresshold = 2;

    private SharedPreferences prefs;
    private static BeaconDetectorManager instance;
    private Context context;
    static final String IS_RUNNING_PREF = "isBeaconLeServiceRunning";
    static final String STORED_DEVICES_PREF = "storedDevices";
    public static final String EXTRA_CONFIG = "scanConfig";

    private BeaconDetectorManager(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }


    public int getScanningTime() {
        return scanningTime;
    }

    public void setScanningTime(int scanningTime) {
        this.scanningTime = scanningTime;
    }

    public int getThresshold() {
        return thresshold;
    }

    public void setThresshold(int thresshold) {
        this.thresshold = thresshold;
    }
    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized BeaconDetectorManager getInstance(Context c){
        if(instance == null){
            instance = new BeaconDetectorManager(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * A running scan is stopped first, so a new config never runs beside an old alarm or service;
     * false keeps the saved device data.
     */
    public synchronized void startScan(ScanConfig config){
        if(isRunning()){
            stopIntervalScan(false);
        }
        // Example: interval 20000 on API 21 takes the service path, while the default 60000, or
        // any interval on API 18 to 20, takes the alarm path. Below API 18 neither branch runs,
        // but the flag below is still set.
        if (config.interval < 60000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startShortIntervalScan(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            startLongIntervalScan(config);
        }
        // apply() updates the in-memory preference at once, and each service step checks this
        // value.
        prefs.edit().putBoolean(IS_RUNNING_PREF, true).apply();
    }

    private synchronized void startShortIntervalScan(ScanConfig config) {
        Log.e("DEV", "startShortIntervalScan()");
        Intent i = new Intent(context, BluetoothLEService.class);
        i.putExtra(BeaconDetectorManager.EXTRA_CONFIG, config);
        context.startService(i);
    }

    private synchronized void startLongIntervalScan(ScanConfig config) {
        Log.e("DEV", "startLongIntervalScan(" + config.toString() + ")");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BlutoothRequestReceiver.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // Request code 0 and FLAG_UPDATE_CURRENT make this the same PendingIntent that
        // stopIntervalScan rebuilds, with its config extra replaced by the newest one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first alarm fires now and later ones every config.interval ms, waking the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), config.interval, pi);
    }

    public synchronized void stopIntervalScan(boolean clearData){
        // Clearing the flag first makes any pending service step stop at its next isRunning check.
        prefs.edit().putBoolean(IS_RUNNING_PREF, false).apply();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BlutoothRequestReceiver.class);
        // Intent matching ignores extras, so this intent without a config still returns the
        // PendingIntent the alarm holds.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both the PendingIntent and the alarm are cancelled, so no repeating broadcast is left.
        pi.cancel();
        am.cancel(pi);
        context.stopService(new Intent(context, BluetoothLEService.class));
        // With clearData, BLEUtil also erases what it has saved.
        if(clearData)BLEUtil.eraseSavedData(context);
    }


    public boolean isRunning(){
        return prefs.getBoolean(IS_RUNNING_PREF, false);
    }
}
