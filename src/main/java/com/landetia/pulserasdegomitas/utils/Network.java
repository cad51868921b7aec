/*
 * Unlike ConexionInternet, this check also accepts a network that is still connecting and ignores
 * how fast the network is.
 */
package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	/**
	 * True when the device has an active network that is connected or connecting.
	 */
	public static boolean networkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
