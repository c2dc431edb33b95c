/*
 * Opens GET connections with ten-second connect and read limits, and reads the device's active
 * network through ConnectivityManager. doGet returns the live response stream, so the caller owns
 * it and must read and close it. The two network-state checks each query the active network afresh
 * and share no state. Any exception they hit, such as a missing permission, becomes a log line and
 * a "no connection" or "unknown" answer.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs and the network state. A timeout surfaces as SocketTimeoutException.
 */
final class NetworkManager {

	/**
	 * Both limits are in milliseconds, as HttpURLConnection expects, so 10000 is ten seconds.
	 */
	static final int CONNECT_TIMEOUT = 10000;
	static final int READ_TIMEOUT = 10000;

	private NetworkManager() {
	}

	/**
	 * The response body of a GET; an HTTP error status throws IOException.
	 */
	static InputStream doGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setRequestMethod("GET");
		return connection.getInputStream();
	}

	static boolean isInternetAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is not connected, for example one that is still
			// connecting, counts as unavailable.
			return info != null && info.isConnected();
		} catch (Exception e) {
			AdUtil.log("elmeliaLWSDK", "No permission to access network state");
			return false;
		}
	}

	/**
	 * "wifi", "carrier" or "unknown".
	 */
	static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A missing network, or any type other than wifi or mobile, falls through to
			// "unknown".
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "carrier";
			}
		} catch (Exception e) {
			AdUtil.log("elmeliaLWSDK", "No permission to access network state");
		}
		return "unknown";
	}
}
