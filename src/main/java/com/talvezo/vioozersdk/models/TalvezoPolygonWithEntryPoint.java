/*
 * Pairs map polygon options with an entry point given as a LatLng and an optional display name.
 * The three constructors derive the entry point in different ways: from the polygon's first
 * vertex, from a LatLng passed in, or from a GeoJSON Point's position. None of the constructors
 * sets entryPointName, which stays null until setEntryPointName is called.
 */
package com.talvezo.vioozersdk.models;

import com.cocoahero.android.geojson.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

public class TalvezoPolygonWithEntryPoint
{
    private PolygonOptions polygons;
    private LatLng entryPoint;
    private String entryPointName;

    /**
     * The entry point defaults to the first vertex. Example: vertices (10,20),(10,21),(11,21) give
     * entry point (10,20). A null or point-less polygon leaves entryPoint null.
     */
    public TalvezoPolygonWithEntryPoint(PolygonOptions polygons) {
        this.polygons = polygons;
        if (polygons != null && polygons.getPoints().size() > 0) {
            this.entryPoint = new LatLng(polygons.getPoints().get(0).latitude, polygons.getPoints().get(0).longitude);
        }
    }

    public String getEntryPointName() {
        return entryPointName;
    }

    public void setEntryPointName(String entryPointName) {
        this.entryPointName = entryPointName;
    }

    /**
     * Stores the given LatLng as is, even null; the polygon's vertices are not consulted.
     */
    public TalvezoPolygonWithEntryPoint(PolygonOptions polygons, LatLng entryPoint) {
        super();
        this.polygons = polygons;
        this.entryPoint = entryPoint;
    }

    public TalvezoPolygonWithEntryPoint(PolygonOptions polygons, Point entryPoint) {
        super();
        this.polygons = polygons;

        // Copies latitude and longitude from the GeoJSON position into a new LatLng; a null Point
        // or null position leaves entryPoint null, and the polygon is not used as a fallback.
        if (entryPoint != null && entryPoint.getPosition() != null)
            this.entryPoint = new LatLng(entryPoint.getPosition().getLatitude(), entryPoint.getPosition().getLongitude());
    }

    public PolygonOptions getPolygons() {
        return polygons;
    }

    public void setPolygons(PolygonOptions polygons) {
        this.polygons = polygons;
    }

    public LatLng getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(LatLng entryPoint) {
        this.entryPoint = entryPoint;
    }
}
