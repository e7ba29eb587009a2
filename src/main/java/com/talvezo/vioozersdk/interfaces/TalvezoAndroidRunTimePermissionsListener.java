package com.talvezo.vioozersdk.interfaces;

/** The host app's side of Android's runtime permissions, kept by the global parameters. */
public interface TalvezoAndroidRunTimePermissionsListener {
}
