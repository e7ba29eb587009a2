package com.talvezo.vioozersdk.models;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.talvezo.vioozersdk.location.TalvezoLocation;

/**
 * Holds a TalvezoLocation entry alongside a GeoJSONObject.
 */
public class TalvezoGeoJSONObjectWithData
{
    private TalvezoLocation locationEnter;
    private GeoJSONObject geoJSONObject;
}
