/*
 * Takes a one-time snapshot of the device in the constructor, through the application context:
 * telephony, ring volume, connectivity, the sticky battery broadcast and Wi-Fi. The getters only
 * return or format these stored values and never query the services again, so fresh data needs a
 * new instance. Every Wi-Fi getter reads the stored WifiInfo and falls back to null, 0 or false
 * when it is absent.
 */
package com.talvezo.vioozersdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

/**
 * Reads the device's state when it is made: phone, Wi-Fi, network, battery and volume. What the
 * device does not tell (no Wi-Fi, no permission) stays null or 0.
 */
public class TalvezoDataCollector {

    private String imei;
    private String phoneState;
    private String volume;
    private String networkType;
    private float batteryLevel;
    private boolean charger;
    private WifiInfo wifi;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public TalvezoDataCollector(Context context) {
        // Using the application context means the snapshot holds no activity, and the battery
        // lookup below runs on it.
        context = context.getApplicationContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without phone-state permission, getDeviceId throws SecurityException, and imei stays
        // null.
        try {
            imei = telephony.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        int callState = telephony.getCallState();
        // Any call state other than idle or ringing is reported as "offhook".
        phoneState = callState == TelephonyManager.CALL_STATE_IDLE ? "idle"
                : callState == TelephonyManager.CALL_STATE_RINGING ? "ringing" : "offhook";

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ring-stream volume written as current/max, for example "5/7".
        volume = audio.getStreamVolume(AudioManager.STREAM_RING) + "/" + audio.getStreamMaxVolume(AudioManager.STREAM_RING);

        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, this gives the literal "none" rather than null.
        networkType = network != null ? network.getTypeName() : "none";

        // Passing a null receiver returns the sticky battery broadcast without registering
        // anything, so nothing needs unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Converts to a percentage: level 45 on scale 50 gives 90.0. A missing level (-1) or a
            // scale of 0 gives 0 instead of a negative or infinite value.
            batteryLevel = level >= 0 && scale > 0 ? level * 100f / scale : 0;
            // Any non-zero plugged source, such as AC, USB or wireless, counts as charging.
            charger = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi = wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    public String getIMEI() {
        return imei;
    }

    public String getPhoneState() {
        return phoneState;
    }

    public String getVolume() {
        return volume;
    }

    public String getNetworkType() {
        return networkType;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public boolean getChargerStatus() {
        return charger;
    }

    public String getSSID() {
        return wifi != null ? wifi.getSSID() : null;
    }

    public String getBSSID() {
        return wifi != null ? wifi.getBSSID() : null;
    }

    public float getWiFiSignalStrength() {
        // Maps the RSSI onto levels 0..99 with the platform's level calculation; with no Wi-Fi,
        // the result is 0.
        return wifi != null ? WifiManager.calculateSignalLevel(wifi.getRssi(), 100) : 0;
    }

    public int getRssi() {
        return wifi != null ? wifi.getRssi() : 0;
    }

    public int getLinkSpeed() {
        return wifi != null ? wifi.getLinkSpeed() : 0;
    }

    public String getIpAddress() {
        if (wifi == null) {
            return null;
        }
        int ip = wifi.getIpAddress();
        // The int holds the address low byte first, so bytes are read from the low end: 0x0101A8C0
        // gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @SuppressLint("HardwareIds")
    public String getMAC() {
        return wifi != null ? wifi.getMacAddress() : null;
    }

    public String getMacAddress() {
        // Returns the same value as getMAC under a second name.
        return getMAC();
    }

    public String getNetworkId() {
        return wifi != null ? String.valueOf(wifi.getNetworkId()) : null;
    }

    public boolean getHiddenSSID() {
        return wifi != null && wifi.getHiddenSSID();
    }

    public NetworkInfo.DetailedState getDetailedState() {
        return wifi != null ? WifiInfo.getDetailedStateOf(wifi.getSupplicantState()) : null;
    }

    public SupplicantState getSupplicantState() {
        return wifi != null ? wifi.getSupplicantState() : null;
    }
}
