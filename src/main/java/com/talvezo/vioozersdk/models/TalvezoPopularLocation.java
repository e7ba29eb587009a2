package com.talvezo.vioozersdk.models;

import java.io.Serializable;

/** A place the server knows, found by a search or listed in a group. */
public class TalvezoPopularLocation implements Serializable {

    private String id;
    private String placeId;
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
