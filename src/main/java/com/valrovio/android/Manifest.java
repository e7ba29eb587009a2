/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.valrovio.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valrovio.android.permission.C2D_MESSAGE";
    }
}
