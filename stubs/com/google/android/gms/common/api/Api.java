/*
 * Stand-in for Google Play services (a host program that cannot run here): only the calls the
 * SDK makes.
 */
package com.google.android.gms.common.api;

/** Names an API a client connects to. */
public final class Api {

    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
