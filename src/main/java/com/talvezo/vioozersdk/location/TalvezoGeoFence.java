/*
 * Holds a circle's id, centre and radius and tests a location against that circle.
 */
package com.talvezo.vioozersdk.location;

import android.location.Location;

/** A circular area from the location response. */
public class TalvezoGeoFence {

    private String id;
    private double latitude;
    private double longitude;
    private float radius;

    public String getGeofenceId() {
        return id;
    }

    public boolean isLocationInside(Location location) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in metres into distance[0], so radius is compared in
        // metres; a point exactly on the edge counts as inside.
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }
}
