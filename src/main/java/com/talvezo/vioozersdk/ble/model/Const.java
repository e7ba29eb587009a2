/*
 * Names the broadcast actions the scan service sends when a tracked beacon first appears or drops
 * out, and the extra keys under which it puts the beacon's mac, uuid, major, minor and RSSI.
 */
package com.talvezo.vioozersdk.ble.model;

public class Const {
    public static final String ACTION_ENTER = "com.quickode.ble.action.ENTER";
    public static final String ACTION_EXIT = "com.quickode.ble.action.EXIT";
    public static final String EXTRA_MAC = "mac";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_MAJOR = "major";
    public static final String EXTRA_MINOR = "minor";
    public static final String EXTRA_RSSI = "rssi";
}
