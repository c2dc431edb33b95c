package com.lorlevex;

import android.util.Log;

/**
 * Helpers of the LorleVex SDK.
 */
public class Utils {

	/** System property holding the LorleVex ad server's base URL. */
	public static final String SERVER_URL_PROPERTY = "lorlevex.server.url";

	public static void log(String tag, String message, LogLevel level) {
		switch (level) {
		case DEBUG:
			Log.d(tag, message);
			break;
		case INFO:
			Log.i(tag, message);
			break;
		case WARNING:
			Log.w(tag, message);
			break;
		default:
			Log.e(tag, message);
			break;
		}
	}

	/** The ad server's base URL; empty when none is set, which makes every load fail. */
	public static String serverUrl() {
		return System.getProperty(SERVER_URL_PROPERTY, "");
	}
}
