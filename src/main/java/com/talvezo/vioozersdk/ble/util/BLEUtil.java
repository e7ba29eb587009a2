/*
 * Turns a raw BLE advertisement into a ScannedBleDevice by reading a beacon layout: a 16-byte
 * UUID, a 2-byte major, a 2-byte minor and a power byte. It also stores lists of devices in one
 * app-private file using Java serialization. saveDevices overwrites that file, loadDevices reads
 * it back, and eraseSavedData saves an empty list in its place. Failures are logged and never
 * thrown: parsing returns null, and loading returns an empty list.
 */
package com.talvezo.vioozersdk.ble.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BLEUtil {
    private static final String STORED_BEACON_FILE = "storedBeacon.bt";

    /**
     * Byte 0 is taken as the length of the leading flags structure, so the next structure starts
     * at index length+1. That structure, length byte included, is copied into FlagData, so
     * FlagData index 0 is its length. Example: flags length 2 gives i=3; if packet[3] is 26, sum
     * is 29 and indices 3..29 are copied, 27 bytes, so get(26) is the last one. Any packet too
     * short for index 26 throws, and the catch returns null.
     */
    public static ScannedBleDevice ParseRawScanRecord(BluetoothDevice device, int RSSI, byte[] broadCastPacket) {
        try {
            ScannedBleDevice bluetoothData = new ScannedBleDevice();
            bluetoothData.setDeviceName(device.getName());
            bluetoothData.setMacAddress(device.getAddress());
            byte FlagLength;
            List<Byte> FlagData = new ArrayList<Byte>();
            FlagLength = broadCastPacket[0];
            // Collect the AD structure after the flags, starting with its length byte
            int i = FlagLength + 1;
            // The length byte is signed, so a value above 127 makes sum smaller than i. The loop
            // then copies nothing, and get(2) throws.
            int sum = i + broadCastPacket[i];
            while (i < sum + 1) {
                FlagData.add(broadCastPacket[i++]);
            }

            byte[] NonFlagData = new byte[2];
            NonFlagData[0] = FlagData.get(2);
            NonFlagData[1] = FlagData.get(3);
            byte[] uuid = new byte[16];

            for (i = 0; i < 16; i++) {
                uuid[i] = FlagData.get(i + 6);
            }

            //ADV UUID---------------------------------------------------------------------------
            bluetoothData.setUuid(bytesToHexString(uuid));

            // The upper two bytes are zeroed so the big-endian read gives an unsigned 0..65535.
            // For example, bytes 0x01 0x02 give 258.
            byte[] major = new byte[4];
            major[2] = FlagData.get(22);
            major[3] = FlagData.get(23);
            major[0] = 0;
            major[1] = 0;

            //ADV Major---------------------------------------------------------------------------
            bluetoothData.setMajor(byteArrayToInt(major));

            byte[] minor = new byte[4];
            minor[2] = FlagData.get(24);
            minor[3] = FlagData.get(25);
            minor[0] = 0;
            minor[1] = 0;

            //ADV Minor---------------------------------------------------------------------------
            bluetoothData.setMinor(byteArrayToInt(minor));

            byte measuredPower = FlagData.get(26);

            bluetoothData.setRSSI(RSSI);
            return bluetoothData;
        } catch (Exception e) {
            Log.e("NOT RELEVANT", "skip one unknow format data...");
            return null;
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For example, 0xAF gives "AF",
     * so a 16-byte UUID gives 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static int byteArrayToInt(byte[] b) {
        // Masking with 0xFF stops sign extension, so 0xFF contributes 255, not -1.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 |

                (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    /**
     * Every list element must be Serializable. Otherwise writeObject throws, and the exception is
     * only printed. The finally block closes the stream when writeObject fails before the explicit
     * close.
     */
    public static void saveDevices(Context context, List<ScannedBleDevice> devices) {
        ObjectOutput out = null;
        try {
            FileOutputStream fos = context.openFileOutput(STORED_BEACON_FILE, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(new BufferedOutputStream(fos));
            out.writeObject(devices);
            out.close();

            Log.e("DEV-TEST", "STORED " + devices);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file is the normal first-run case and is not printed. Any read error, or stored
     * data that is not an ArrayList, also ends in the empty list.
     */
    public static List<ScannedBleDevice> loadDevices(Context context) {
        ObjectInput oinput = null;
        try {
            FileInputStream fis = context.openFileInput(STORED_BEACON_FILE);
            oinput = new ObjectInputStream(new BufferedInputStream(fis));
            List<ScannedBleDevice> bleDevices = (ArrayList<ScannedBleDevice>) oinput.readObject();
            oinput.close();

            Log.e("DEV-TEST", "LOADED " + bleDevices);
            return bleDevices;

        } catch (Exception e) {
            if (!(e instanceof FileNotFoundException)) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (oinput != null) {
                    oinput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return new ArrayList<ScannedBleDevice>();
    }

    /**
     * Writing an empty list, not deleting the file, makes the next load return an empty list.
     */
    public static void eraseSavedData(Context context) {
        saveDevices(context, new ArrayList<ScannedBleDevice>());
    }

}
