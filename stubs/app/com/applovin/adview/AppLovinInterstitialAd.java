/*
 * Stand-in for the AppLovin SDK's interstitial factory (not served by Maven).
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

	private AppLovinInterstitialAd() {
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
		return new AppLovinInterstitialAdDialog(sdk);
	}
}
