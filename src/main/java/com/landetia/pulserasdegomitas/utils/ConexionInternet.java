/*
 * Checks the device's active network before a request. isConnected asks only whether a network is
 * connected, while isConnectedFast also needs the network type to be wifi, ethernet or a mobile
 * subtype outside a fixed list of slow ones.
 */
package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks made before every request to the posts API.
 */
public class ConexionInternet {

	private NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when the device has no active network, and both public checks then return
		// false.
		return cm.getActiveNetworkInfo();
	}

	public boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Wifi counts as fast; a mobile network only when its kind is 3G or better.
	 */
	public boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// For example, mobile with NETWORK_TYPE_EDGE gives false, and the board test expects the
		// not_connected toast in that case.
		return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
	}

	private boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				// A mobile network of unknown kind counts as slow.
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return false;
				default:
					return true;
			}
		}
		// Any other connection type, such as Bluetooth, counts as slow.
		return false;
	}
}
