/*
 * Reports whether the device has an available, connected active network through one shared
 * instance; getInstance must run first because it stores the application context that isConnected
 * reads.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckInternetConnectivity {
	/**
	 * Static, so each getInstance call replaces it for the single instance.
	 */
	static Context context;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	private static CheckInternetConnectivity instance = new CheckInternetConnectivity();

	public static CheckInternetConnectivity getInstance(Context ctx) {
		context = ctx.getApplicationContext();

		return instance;
	}

	public boolean isConnected() {
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = null;
			if (connectivityManager != null) {
				activeNetwork = connectivityManager.getActiveNetworkInfo();
			}
			// The result is also kept in connected, which is returned again if the query throws.
			return connected = (activeNetwork != null
					&& activeNetwork.isAvailable() && activeNetwork
						.isConnected());
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		return connected;
	}
}
