package com.talvezo.vioozersdk.server;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoDataCollector;

/**
 * Class that represents the object correspondent to your GPS location
 */
public class TalvezoLocationRequestWithConfidence {
    /**
     * Data collected on this object is related to the surroundings.
     */
    @SerializedName("config")
    private JsonObject mConfig;
    /**
     * This class mirrors TalvezoLocationRequest without a push id and adds a confidence value
     * written as "certainty".
     */
    @SerializedName("heading")
    private String mHeading;
    @SerializedName("metadata")
    private MetaData mMetadata;
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("speed")
    private double mSpeed;
    @SerializedName("accuracy")
    private float mAccuracy;
    @SerializedName("altitude")
    private double mAltitude;
    /**
     * The Java name says IMEI, but the JSON key is "deviceId".
     */
    @SerializedName("deviceId")
    private String mIMEI;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("ssid")
    private String ssid;
    private float wifiSignalStrength;
    private float batteryLevel;
    private String wifiIpAddress;
    private boolean chargerConnected;
    @SerializedName("macAddress")
    private String macAddress;
    /**
     * Written under the JSON key "certainty". Only the five-argument constructor sets it, so every
     * other instance sends 0, and 0 cannot be told apart from no value given.
     */
    @SerializedName("certainty")
    private int confidence;

    /** Empty constructor.
     */
    public TalvezoLocationRequestWithConfidence(){
        mMetadata = new MetaData();
    }

    /**
     * Generator for location data.
     *
     * @param location
     * @param TalvezoDataCollector
     * @param reason
     * @param userId
     */
    public TalvezoLocationRequestWithConfidence(Location location, TalvezoDataCollector TalvezoDataCollector, String reason, String userId){
        // Location and collector are dereferenced immediately, so neither may be null. Battery
        // level and charger state appear both at the top level and inside metadata.
        mMetadata = new MetaData(TalvezoDataCollector, location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // Location speed is a float in meters per second, widened to double.
        mSpeed = location.getSpeed();

        mAccuracy = location.getAccuracy();
        mAltitude = location.getAltitude();
        mIMEI = TalvezoDataCollector.getIMEI();
        mUserId = userId;
        mReason = reason;
        ssid = TalvezoDataCollector.getSSID();
        wifiSignalStrength = TalvezoDataCollector.getWiFiSignalStrength();
        batteryLevel = TalvezoDataCollector.getBatteryLevel();
        // Appending "" yields the string form of the returned value. A null reference would become
        // the text "null".
        wifiIpAddress = TalvezoDataCollector.getIpAddress()+"";
        chargerConnected = TalvezoDataCollector.getChargerStatus();
        macAddress = TalvezoDataCollector.getMAC();
    }

    /**
     * Generator for location data with a confidence value.
     *
     * @param location
     * @param TalvezoDataCollector
     * @param reason
     * @param confidence
     * @param userId
     */
    public TalvezoLocationRequestWithConfidence(Location location, TalvezoDataCollector TalvezoDataCollector, String reason, int confidence, String userId){
        // Matches the four-argument constructor except that it also stores the confidence. The
        // confidence parameter comes before userId, unlike the other constructors.
        mMetadata = new MetaData(TalvezoDataCollector, location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mSpeed = location.getSpeed();

        mAccuracy = location.getAccuracy();
        mAltitude = location.getAltitude();
        mIMEI = TalvezoDataCollector.getIMEI();
        this.confidence = confidence;
        mUserId = userId;
        mReason = reason;
        ssid = TalvezoDataCollector.getSSID();
        wifiSignalStrength = TalvezoDataCollector.getWiFiSignalStrength();
        batteryLevel = TalvezoDataCollector.getBatteryLevel();
        wifiIpAddress = TalvezoDataCollector.getIpAddress()+"";
        chargerConnected = TalvezoDataCollector.getChargerStatus();
        macAddress = TalvezoDataCollector.getMAC();
    }

    /**
     * Without a collector, metadata is empty, and accuracy, altitude, device fields and confidence
     * keep their defaults. Gson still writes the primitives as 0 or false, while null strings are
     * left out.
     */
    public TalvezoLocationRequestWithConfidence(Location location, String reason, String userId){
        mMetadata = new MetaData();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mSpeed = location.getSpeed();
        mUserId = userId;
        mReason = reason;
    }

    /**
     * Set the object corresponding to the surrounding data.
     *
     * @param object object to set.
     */
    public void setOtherData(JsonObject object) {
        // Stored as given and written under the "config" key.
        mConfig = object;
    }

    /**
     * Get the object corresponding to the surrounding data.
     * @return JsonObject, the object correspondent to the surrounding data.
     */
    public JsonObject getOtherData() {
        return mConfig;
    }

    /**
     * Get the meta-data corresponding to the GPS Location.
     * @return MetaData, the object correspondent to the meta-data.
     */
    public MetaData getMetadata() {
        return mMetadata;
    }

    /**
     * Set the MetaData object corresponding to the GPS Location.
     *
     * @param metadata Data to set.
     */
    public void setMetadata(MetaData metadata) {
        mMetadata = metadata;
    }

    /**
     * Gets the latitude point from the location.
     * @return double that represents the latitude.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Sets the latitude point from the location.
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * Gets the longitude point from the location.
     * @return double that represents the longitude.
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Sets the longitude point from the location.
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * Gets the speed point from the location.
     * @return double that represents the speed.
     */
    public double getSpeed() {
        return mSpeed;
    }

    /**
     * Sets the speed point from the LocationRequest.
     *
     * @param speed
     */
    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    /**
     * Get the user id.
     * @return String, that identifies the user.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set the userId of the object.
     * @param userId String that identifies the user.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Get the IMEI id.
     * @return String, that identifies the device.
     */
    public String getIMEI() {
        return mIMEI;
    }

    /**
     * Set the IMEI id of the object.
     * @param IMEI String that identifies the device.
     */
    public void setIMEI(String IMEI) {
        mIMEI = IMEI;
    }

    /**
     * Get the SSID of the object.
     * @return String, that identifies the wifi network.
     */
    public String getSSID() {
        return ssid;
    }

    /**
     * Set the SSID of the object.
     * @param ssid String that identifies the wifi network.
     */
    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Creates a JSON object according to the LocationRequest. This is the default return of the Object.
     */
    public String toString(){
        // Each call builds a fresh default Gson. Null fields are omitted, and unannotated fields
        // use their Java names.
        return new Gson().toJson(this);
    }

    /**
     * Inner class used to construct the MetaData object needed for the LocationRequest.
     */
    public class MetaData {
        /**
         * A non-static inner class, so each instance belongs to an enclosing request. It is
         * serialized as a nested object with snake_case keys.
         */
        @SerializedName("source")
        private String mSource;
        @SerializedName("phone_state")
        private String mPhoneState;
        @SerializedName("volume")
        private String mVolume;
        @SerializedName("battery")
        private float mBatteryLevel;
        @SerializedName("charger")
        private boolean mCharger;
        @SerializedName("network_type")
        private String mNetworkType;
        @SerializedName("bssid")
        private String bssid;
        @SerializedName("detailed_state")
        private String detailed_state;
        @SerializedName("hidden_ssid")
        private boolean hidden_ssid;
        @SerializedName("link_speed")
        private int link_speed;
        @SerializedName("mac_address")
        private String mac_address;
        @SerializedName("network_id")
        private String network_id;
        @SerializedName("rssi")
        private int rssi;
        @SerializedName("supplicant_state")
        private String supplicant_state;

        public MetaData(TalvezoDataCollector talvezoDataCollector, Location location) {
            // The source is the provider name reported by the Location.
            mSource = location.getProvider();
            mPhoneState = talvezoDataCollector.getPhoneState();
            mVolume = talvezoDataCollector.getVolume();
            mBatteryLevel = talvezoDataCollector.getBatteryLevel();
            mCharger = talvezoDataCollector.getChargerStatus();
            mNetworkType = talvezoDataCollector.getNetworkType();
            bssid = talvezoDataCollector.getBSSID();
            // Stored as JSON text from a separate Gson, so the server receives a quoted string,
            // not an object. A null state becomes the string "null".
            detailed_state = new Gson().toJson(talvezoDataCollector.getDetailedState());
            hidden_ssid = talvezoDataCollector.getHiddenSSID();
            link_speed = talvezoDataCollector.getLinkSpeed();
            mac_address = talvezoDataCollector.getMacAddress();
            network_id = talvezoDataCollector.getNetworkId();
            rssi = talvezoDataCollector.getRssi();
            // Like detailed_state, this holds JSON text, not a nested object.
            supplicant_state = new Gson().toJson(talvezoDataCollector.getSupplicantState());
        }

        /**
         * Leaves every field at its default. The empty and the collector-less constructors use it.
         */
        public MetaData(){}

        public String getSource() {
            return mSource;
        }

        public void setSource(String source) {
            mSource = source;
        }

        public String getPhoneState() {
            return mPhoneState;
        }

        public void setPhoneState(String phoneState) {
            mPhoneState = phoneState;
        }

        public String getVolume() {
            return mVolume;
        }

        public void setVolume(String volume) {
            mVolume = volume;
        }

        public float getBatteryLevel() {
            return mBatteryLevel;
        }

        public void setBatteryLevel(float batteryLevel) {
            mBatteryLevel = batteryLevel;
        }

        public boolean getCharger() {
            return mCharger;
        }

        public void setCharger(boolean charger) {
            mCharger = charger;
        }

        public String getNetworkType() {
            return mNetworkType;
        }

        public void setNetworkType(String networkType) {
            mNetworkType = networkType;
        }
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getReason(){ return mReason;}
}
