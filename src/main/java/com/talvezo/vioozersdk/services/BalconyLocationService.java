/*
 * A started service that acts on the intent's action. The start-tracking action, which is also
 * assumed for a null intent, subscribes to fused location updates and activity recognition at the
 * current interval. Every sent fix goes through send, which stamps lastSent, stores latitude,
 * longitude and provider in shared preferences, and passes the location to the upload helper.
 * updateIntervalMillis and lastSent are static, so the static onLocationResponse can change the
 * interval, and both values are shared by all instances of the service.
 */
package com.talvezo.vioozersdk.services;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.talvezo.vioozersdk.TalvezoActivityRecognitionReciver;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.ble.Settings.ScanConfig;
import com.talvezo.vioozersdk.ble.service.BeaconDetectorManager;
import com.talvezo.vioozersdk.server.TalvezoLocationResponse;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the device's location: vioozersdk_start_gps_tracking asks the fused location for fixes
 * and activity recognition for changes; talvezo_answer sends the last fix once. Each fix sent is
 * kept as the last location, at most one per update interval, which the server's answer sets.
 */
public class BalconyLocationService extends Service implements LocationListener {

    public static final String START_GPS_TRACKING = "vioozersdk_start_gps_tracking";
    public static final String ANSWER = "talvezo_answer";

    /**
     * Defaults to one minute. Subscriptions already made keep the interval they were created with,
     * while the throttle in onLocationChanged reads the current value.
     */
    private static long updateIntervalMillis = 60 * 1000;
    /**
     * Epoch millis of the last send; it starts at 0, so the first fix passes the throttle.
     */
    private static long lastSent;

    private GoogleApiClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without fine-location permission, the service stops itself for this start and asks not
        // to be restarted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Built once and reused by later start commands on the same instance.
        if (client == null) {
            client = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addApi(ActivityRecognition.API).build();
        }
        // A sticky restart delivers a null intent, which is treated as a tracking start so the
        // subscriptions are renewed.
        String action = intent != null ? intent.getAction() : START_GPS_TRACKING;
        if (ANSWER.equals(action)) {
            // This can be null when no fix is known, in which case nothing is sent.
            Location location = LocationServices.FusedLocationApi.getLastLocation(client);
            if (location != null) {
                // Answer sends skip the interval check, but they still reset lastSent, which
                // delays the next gps send.
                send(location, ANSWER);
            }
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(client,
                    LocationRequest.create().setInterval(updateIntervalMillis), this);
            // Activity results arrive as broadcasts to TalvezoActivityRecognitionReciver;
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent on repeated starts.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client, updateIntervalMillis,
                    PendingIntent.getBroadcast(this, 0, new Intent(this, TalvezoActivityRecognitionReciver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // START_STICKY asks the system to restart the service after it is killed; the restart
        // comes with a null intent.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Throttle example with a 60 s interval: a fix 45 s after the last send is dropped, and a
        // fix at 60 s or later is sent.
        if (System.currentTimeMillis() - lastSent >= updateIntervalMillis) {
            send(location, "gps");
        }
    }

    private void send(Location location, String reason) {
        // Stamped before storing and uploading, so the throttle counts from the send attempt.
        lastSent = System.currentTimeMillis();
        // The last fix is kept under these three preference keys.
        TalvezoSharedPreferencesStore.putInSharedPreferences(location.getLatitude(), "LAST_LOCATION_LAT", this);
        TalvezoSharedPreferencesStore.putInSharedPreferences(location.getLongitude(), "LAST_LOCATION_LNG", this);
        TalvezoSharedPreferencesStore.putInSharedPreferences(location.getProvider(), "LAST_LOCATION_NAME", this);
        TalvezoUtils.sendData(location, this, reason);
    }

    /**
     * The server's answer to a location upload: its update interval (seconds) spaces the next
     * fixes, and its beacon uuids start the beacon scan.
     */
    public static void onLocationResponse(Context context, String response) {
        TalvezoLocationResponse answer = new Gson().fromJson(response, TalvezoLocationResponse.class);
        // Gson returns null for null or empty input, and then nothing changes.
        if (answer == null) {
            return;
        }
        // Zero or negative intervals keep the current one. Otherwise seconds become millis, with a
        // long multiplier so large values do not overflow int: 30 becomes 30000.
        if (answer.getInterval() > 0) {
            updateIntervalMillis = answer.getInterval() * 1000L;
        }
        if (answer.getBeaconUuids() != null && !answer.getBeaconUuids().isEmpty()) {
            // The scan reads the advertised uuid as 32 hex digits, so the server's are stripped as
            // BeaconReceiver strips them.
            List<String> uuids = new ArrayList<>();
            for (String uuid : answer.getBeaconUuids()) {
                // Strips dashes and the listed punctuation, then trims: "ab12-cd34" becomes
                // "ab12cd34".
                uuids.add(uuid.replaceAll("[-+.^:,]", "").trim());
            }
            // The stripped list is stored in the global parameters, then the scan restarts with
            // it, keeping the manager's current interval, scanning time and threshold.
            TalvezoGlobalParameters.getGlobalParameter(context).setBeaconsUuids(uuids);
            BeaconDetectorManager manager = BeaconDetectorManager.getInstance(context);
            manager.startScan(new ScanConfig.Builder()
                    .setUuids(uuids)
                    .setInterval(manager.getInterval())
                    .setScanningTime(manager.getScanningTime())
                    .setThreshold(manager.getThresshold())
                    .build());
        }
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            // Stops the fused location updates tied to this listener; if the client was never
            // built, no updates were requested.
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
