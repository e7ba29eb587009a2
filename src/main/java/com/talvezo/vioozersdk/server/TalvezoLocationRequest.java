package com.talvezo.vioozersdk.server;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoDataCollector;

/**
 * Class that represents the object correspondent to your GPS location
 */
public class TalvezoLocationRequest {

    /**
     * Data collected on this object is related to the surroundings.
     */
    @SerializedName("config")
    private JsonObject mConfig;
    @SerializedName("heading")
    private String mHeading;
    @SerializedName("metadata")
    private MetaData mMetadata;
    /**
     * Latitude, longitude and speed are the only values that every constructor except the empty
     * one copies from the Location.
     */
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    /**
     * Location speed is a float in meters per second, widened here to double.
     */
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
    @SerializedName("pushId")
    private String mPushId;


    /**
     * Empty constructor.
     */
    public TalvezoLocationRequest(){
        mMetadata = new MetaData();
    }

    /**
     * Both location and collector are dereferenced right away, so neither may be null. Battery
     * level and charger state are written twice: at the top level and inside metadata.
     */
    public TalvezoLocationRequest(Location location, TalvezoDataCollector TalvezoDataCollector, String reason, String userId){
        mMetadata = new MetaData(TalvezoDataCollector, location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mSpeed = location.getSpeed();
        mAccuracy = location.getAccuracy();
        mAltitude = location.getAltitude();
        mIMEI = TalvezoDataCollector.getIMEI();
        mUserId = userId;
        mReason = reason;
        ssid = TalvezoDataCollector.getSSID();
        wifiSignalStrength = TalvezoDataCollector.getWiFiSignalStrength();
        batteryLevel = TalvezoDataCollector.getBatteryLevel();
        // Appending "" turns the returned value into its string form. A null reference becomes the
        // text "null".
        wifiIpAddress = TalvezoDataCollector.getIpAddress()+"";
        chargerConnected = TalvezoDataCollector.getChargerStatus();
        macAddress = TalvezoDataCollector.getMAC();
    }

    /**
     * Same as the four-argument form plus pushId. Only this constructor sets pushId, so instances
     * built any other way leave "pushId" out of the JSON.
     */
    public TalvezoLocationRequest(Location location, TalvezoDataCollector TalvezoDataCollector, String reason, String userId, String pushId){
        mMetadata = new MetaData(TalvezoDataCollector, location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mSpeed = location.getSpeed();
        mAccuracy = location.getAccuracy();
        mAltitude = location.getAltitude();
        mIMEI = TalvezoDataCollector.getIMEI();
        mUserId = userId;
        mReason = reason;
        ssid = TalvezoDataCollector.getSSID();
        wifiSignalStrength = TalvezoDataCollector.getWiFiSignalStrength();
        batteryLevel = TalvezoDataCollector.getBatteryLevel();
        wifiIpAddress = TalvezoDataCollector.getIpAddress()+"";
        chargerConnected = TalvezoDataCollector.getChargerStatus();
        macAddress = TalvezoDataCollector.getMAC();
        mPushId = pushId;
    }

    /**
     * Without a collector, metadata is empty, and accuracy, altitude and the device fields keep
     * their defaults. A default Gson still writes the 0 and false primitives but leaves the null
     * strings out.
     */
    public TalvezoLocationRequest(Location location, String reason, String userId){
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
        // Stored as given, without copying, and written under the "config" key.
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
     * @param speed speed to set.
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
        // Each call builds a fresh default Gson. Null fields are omitted, fields without
        // @SerializedName use their Java names, and the metadata is nested under "metadata".
        return new Gson().toJson(this);
    }

    /**
     * Inner class used to construct the MetaData object needed for the LocationRequest.
     */
    public class MetaData {
        /**
         * A non-static inner class, so each instance belongs to an enclosing request. Gson writes
         * it as a nested object with snake_case keys.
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
            // A separate Gson turns the state into JSON text held in a String field. When the
            // request is serialized, it goes out as a quoted string, not a nested object. A null
            // state becomes the string "null".
            detailed_state = new Gson().toJson(talvezoDataCollector.getDetailedState());
            hidden_ssid = talvezoDataCollector.getHiddenSSID();
            link_speed = talvezoDataCollector.getLinkSpeed();
            mac_address = talvezoDataCollector.getMacAddress();
            network_id = talvezoDataCollector.getNetworkId();
            rssi = talvezoDataCollector.getRssi();
            // Same as detailed_state: the value is stored as JSON text, not as a nested object.
            supplicant_state = new Gson().toJson(talvezoDataCollector.getSupplicantState());
        }

        /**
         * Leaves every field at its default. The empty and the collector-less request constructors
         * use it.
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
