/*
 * Stand-in for the AppLovin SDK (not served by Maven): one SDK instance with its ad service.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

	private static AppLovinSdk instance = null;

	private final AppLovinAdService adService = new AppLovinAdService();

	private AppLovinSdk() {
	}

	public static synchronized void initializeSdk(Context context) {
		if (instance == null)
			instance = new AppLovinSdk();
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		initializeSdk(context);
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
