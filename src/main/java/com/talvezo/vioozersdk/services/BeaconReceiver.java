/*
 * Turns beacon enter and exit broadcasts into a BEACON_UPDATE request carrying the user id, one
 * beacon uuid and an event type, sent through the shared Volley queue. On success the reply's
 * beacon uuids are stripped of punctuation and stored in the global parameters. They then restart
 * scanning with the detector's current interval, scanning time and threshold. The error listener
 * does nothing.
 */
package com.talvezo.vioozersdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.ble.Settings.ScanConfig;
import com.talvezo.vioozersdk.ble.service.BeaconDetectorManager;
import com.talvezo.vioozersdk.server.TalvezoBeaconsResponse;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Enter is reported with type monitoring and exit with type exit, and any other action is
        // ignored. getAction must be non-null here.
        if (intent.getAction().equals("com.quickode.ble.action.ENTER")) {


            getNewBeaconRequest(context, intent.getStringExtra("uuid"), intent.getStringExtra("major"), intent.getStringExtra("minor"), intent.getStringExtra("rssi"), "monitoring");
        } else if (intent.getAction().equals("com.quickode.ble.action.EXIT")) {


            getNewBeaconRequest(context, intent.getStringExtra("uuid"), intent.getStringExtra("major"), intent.getStringExtra("minor"), intent.getStringExtra("rssi"), "exit");
        }
    }


    /**
     * Builds the JSON body and queues the request, and the response callback runs later, so the
     * scan restart happens asynchronously after this method returns.
     */
    public void getNewBeaconRequest(final Context context, String uuid, String major, String minor, String rssi, String type) {

        TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(context);
        RequestQueue talvezoRequestQueue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();


        JSONObject dataJSONObject = new JSONObject();

        try {
            dataJSONObject.put("userId", TalvezoGlobalParameters.getGlobalParameter(context).getUserId());

            JSONArray beaconArray = new JSONArray();


            JSONObject beacon = new JSONObject();

            // uuid must be non-null, and surrounding whitespace is trimmed before sending.
            beacon.put("uuid", uuid.trim());

            beaconArray.put(beacon);
            dataJSONObject.put("beacons", beaconArray);
            dataJSONObject.put("type", type);


        } catch (JSONException e) {
            // A JSON error leaves the body partly filled, and the request below is still queued
            // with it.
            e.printStackTrace();
        }


        talvezoRequestQueue.add(requestFactory.createRequest(
                TalvezoVolleyRequestFactory.RequestType.BEACON_UPDATE, dataJSONObject, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // Gson maps the raw reply string to the beacons response, and
                        // getBeaconUuids must be non-null for the loop below.
                        TalvezoBeaconsResponse talvezoBeaconsResponse = new Gson().fromJson(response, TalvezoBeaconsResponse.class);

                        List<String> beaconsUuids = new ArrayList<String>();


                        for (int j = 0; j < talvezoBeaconsResponse.getBeaconUuids().size(); j++) {
                            // The class removes every -, +, ., ^, : and comma, so "AB-CD:EF"
                            // becomes "ABCDEF", and then trims.
                            beaconsUuids.add(talvezoBeaconsResponse.getBeaconUuids().get(j).replaceAll("[-+.^:,]", "").trim());

                        }

                        // Stored first because the scan config built next reads the uuid list back
                        // from the global parameters.
                        TalvezoGlobalParameters.getGlobalParameter(context).setBeaconsUuids(beaconsUuids);


                        // Keeps the detector's existing timing and threshold and changes only the
                        // uuid filter.
                        ScanConfig scanConfig = new ScanConfig.Builder()
                                .setUuids(TalvezoGlobalParameters.getGlobalParameter(context).getBeaconsUuids())
                                .setInterval(BeaconDetectorManager.getInstance(context).getInterval())
                                .setScanningTime(BeaconDetectorManager.getInstance(context).getScanningTime())
                                .setThreshold(BeaconDetectorManager.getInstance(context).getThresshold())
                                .build();

                        BeaconDetectorManager.getInstance(context).startScan(scanConfig);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }

        ));


    }


}
