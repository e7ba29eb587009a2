package com.talvezo.vioozersdk.util;

import android.util.Base64;

public class TalvezoUtilsBase64 {

    /** Standard Base64; lineSep breaks the output into lines of 76 characters. */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return Base64.encodeToString(data, lineSep ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
