/*
 * Stand-in for the Amazon Mobile Ads SDK's registration (not served by Maven).
 */
package com.amazon.device.ads;

public final class AdRegistration {

	static String appKey = null;
	static boolean logging = false;
	static boolean testing = false;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void enableLogging(boolean value) {
		logging = value;
	}

	public static void enableTesting(boolean value) {
		testing = value;
	}
}
