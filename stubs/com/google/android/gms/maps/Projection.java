/*
 * Stand-in for Google Maps (a renderer that cannot run here): only the calls the SDK makes.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator projection of the map's camera onto its view: the camera target sits at the
 * view's centre.
 */
public final class Projection {

    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * Math.pow(2, map.getCameraZoom());
        LatLng target = map.getCameraTarget();
        double dx = (x(location) - x(target)) * scale;
        double dy = (y(location) - y(target)) * scale;
        return new Point((int) Math.round(map.width / 2.0 + dx), (int) Math.round(map.height / 2.0 + dy));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
