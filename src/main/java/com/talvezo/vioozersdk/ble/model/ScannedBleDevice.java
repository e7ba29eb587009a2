/*
 * Holds one beacon sighting in plain bean fields. Equality and hashing look only at uuid (ignoring
 * case), major and minor, so sightings that differ in MAC, RSSI, name or detected count fall into
 * one entry of a hash-based set or map.
 */
package com.talvezo.vioozersdk.ble.model;

import java.io.Serializable;

/**
 * A beacon seen by a scan. Two sightings are the same device when uuid, major and minor match;
 * detected counts the scan windows it has gone unseen.
 */
public class ScannedBleDevice implements Serializable {

    private String deviceName;
    private String macAddress;
    private String uuid;
    private int major;
    private int minor;
    private int rssi;
    private int detected;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRSSI() {
        return rssi;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public int getDetected() {
        return detected;
    }

    public void setDetected(int detected) {
        this.detected = detected;
    }

    @Override
    public boolean equals(Object o) {
        // Null and any object that is not a ScannedBleDevice are unequal; a subclass instance
        // still passes this test.
        if (!(o instanceof ScannedBleDevice)) {
            return false;
        }
        ScannedBleDevice other = (ScannedBleDevice) o;
        // A null uuid matches only another null uuid; otherwise case is ignored, so "abc" and
        // "ABC" with equal major and minor are equal.
        return major == other.major && minor == other.minor
                && (uuid == null ? other.uuid == null : uuid.equalsIgnoreCase(other.uuid));
    }

    @Override
    public int hashCode() {
        // Upper-casing before hashing gives equal hashes to uuids that equals treats as equal
        // despite case. A null uuid hashes as 0, so uuid null, major 1, minor 2 gives
        // 31*(31*0+1)+2 = 33.
        return 31 * (31 * (uuid == null ? 0 : uuid.toUpperCase().hashCode()) + major) + minor;
    }

    @Override
    public String toString() {
        return "ScannedBleDevice{" + uuid + " " + major + "/" + minor + " rssi " + rssi + "}";
    }
}
