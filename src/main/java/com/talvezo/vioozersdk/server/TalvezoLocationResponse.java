/*
 * Holds a server reply whose fields Gson maps from the JSON keys feed, nextUpdateInterval,
 * geofences, beaconUuids and user_message, and serializes itself back to JSON in toString.
 */
package com.talvezo.vioozersdk.server;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoGeoFence;
import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.ArrayList;
import java.util.List;

public class TalvezoLocationResponse {

    @SerializedName("feed")
    private List<TalvezoFeed> mFeed;
    @SerializedName("nextUpdateInterval")
    private int mInterval;
    @SerializedName("geofences")
    private List<TalvezoGeoFence> mGeoFences;
    @SerializedName("beaconUuids")
    private List<String> beaconUuids;

    @SerializedName("user_message")
    private String message;

    public List<String> getBeaconUuids() {
        return beaconUuids;
    }

    public void setBeaconUuids(List<String> beaconUuids) {
        this.beaconUuids = beaconUuids;
    }

    public int getInterval() {
        return mInterval;
    }

    public String getMessage() {
        return message;
    }

    public List<TalvezoGeoFence> getGeoFences() {
        return mGeoFences;
    }

    public List<TalvezoFeed> getFeeds() {
        return mFeed;
    }

    /**
     * Collects the ids of the fences whose isLocationInside check passes for the given location,
     * in list order, and returns an empty list when none match. mGeoFences must be non-null, and
     * Gson leaves it null when the reply has no geofences key.
     */
    public final List<String> getInsideGeoFences(Location location) {
        List<String> insideFences = new ArrayList<>();
        for (TalvezoGeoFence cf : mGeoFences) {
            if (cf.isLocationInside(location)) {
                insideFences.add(cf.getGeofenceId());
            }
        }
        return insideFences;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public enum GeoFenceStatus {
        INSIDE,
        OUTSIDE
    }
}
