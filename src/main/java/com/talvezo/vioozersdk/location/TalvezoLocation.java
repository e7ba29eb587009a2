/*
 * Carries a place in two layers. The @Expose fields form the server data, which getAsJson
 * serializes with Gson set to skip everything else. The unexposed fields hold ask-screen state:
 * selection, marker and list numbers, click permission, and the Uber choice, price and uri; they
 * stay on the device. The nested builder fills the server fields, selected and markerNumber, and
 * the remaining state changes through setters.
 */
package com.talvezo.vioozersdk.location;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A place: its coordinates, address and name as the server knows them (the exposed fields), and
 * the state of its row and marker on the ask screen.
 */
public class TalvezoLocation implements Serializable {

    @Expose
    private double latitude;
    @Expose
    private double longitude;
    @Expose
    private String address;
    @Expose
    private String locationName;
    @Expose
    private String placeId;

    private boolean selected;
    private int markerNumber = -1;
    /**
     * Position of the place's row in the ask-screen list; it stays 0 until setNumberinList is
     * called.
     */
    private int numberInList;
    private boolean goWithUber;
    private boolean uberMarked;
    /**
     * Starts true, so a new place accepts clicks until setCanPerfomClick(false) is called.
     */
    private boolean canPerfomClick = true;
    private String uberPrice;
    private String ubderUri;

    /** The server form of this place. */
    public JsonElement getAsJson() {
        // Builds a new Gson on each call. Expose filtering drops the UI fields, leaving only
        // latitude, longitude, address, locationName and placeId, and Gson omits null values by
        // default, so a null address does not appear in the tree.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAdress() {
        return address;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** -1 when the place has no number on the map. */
    public int getmMarkerNumber() {
        return markerNumber;
    }

    public int getNumberinList() {
        return numberInList;
    }

    public void setNumberinList(int numberInList) {
        this.numberInList = numberInList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGoWithUber() {
        return goWithUber;
    }

    public void setGoWithUber(boolean goWithUber) {
        this.goWithUber = goWithUber;
    }

    public boolean isUberMarked() {
        return uberMarked;
    }

    public void setUberMarked(boolean uberMarked) {
        this.uberMarked = uberMarked;
    }

    public boolean isCanPerfomClick() {
        return canPerfomClick;
    }

    public void setCanPerfomClick(boolean canPerfomClick) {
        this.canPerfomClick = canPerfomClick;
    }

    public String getUberPrice() {
        return uberPrice;
    }

    public void setUberPrice(String uberPrice) {
        this.uberPrice = uberPrice;
    }

    public String getUbderUri() {
        return ubderUri;
    }

    public void setUbderUri(String ubderUri) {
        this.ubderUri = ubderUri;
    }

    /** Each build() gives a new place with the values set so far. */
    public static class TalvezoLocationBuilder {

        /**
         * Builder defaults are coordinates 0, null strings, unchecked, and marker -1, the same as
         * the no-marker value of the place.
         */
        private double latitude;
        private double longitude;
        private String address;
        private String locationName;
        private String placeId;
        private boolean checked;
        private int markerNumber = -1;

        public TalvezoLocationBuilder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public TalvezoLocationBuilder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public TalvezoLocationBuilder address(String address) {
            this.address = address;
            return this;
        }

        public TalvezoLocationBuilder locationName(String locationName) {
            this.locationName = locationName;
            return this;
        }

        public TalvezoLocationBuilder placeId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public TalvezoLocationBuilder isChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public TalvezoLocationBuilder markerNumber(int markerNumber) {
            this.markerNumber = markerNumber;
            return this;
        }

        public TalvezoLocation build() {
            // Fields are assigned directly, so UI fields with no builder counterpart keep their
            // defaults: clickable true, Uber flags false, price and uri null, numberInList 0.
            TalvezoLocation location = new TalvezoLocation();
            location.latitude = latitude;
            location.longitude = longitude;
            location.address = address;
            location.locationName = locationName;
            location.placeId = placeId;
            // The builder's checked flag becomes the place's selected state.
            location.selected = checked;
            location.markerNumber = markerNumber;
            return location;
        }
    }
}
