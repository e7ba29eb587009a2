/*
 * Stand-in for Google Maps (a renderer that cannot run here): only the calls the SDK makes.
 */
package com.google.android.gms.maps.model;

/** A marker the map keeps. */
public final class Marker {

    private String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        title = options.title;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
