/*
 * Stand-in for Google Play services (a host program that cannot run here): only the calls the
 * SDK makes.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
