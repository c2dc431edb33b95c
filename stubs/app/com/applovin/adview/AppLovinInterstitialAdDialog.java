/*
 * Stand-in for the AppLovin SDK's interstitial dialog (not served by Maven). It is ready while the
 * ad service holds a preloaded interstitial; show() uses that ad up, records it, and reports
 * adDisplayed and then adHidden when it closes, on the main thread.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinInterstitialAdDialog {

	/** The interstitials shown, in order. */
	public static final List<AppLovinAd> shown = new ArrayList<AppLovinAd>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AppLovinSdk sdk;
	private AppLovinAdDisplayListener listener;

	AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener l) {
		listener = l;
	}

	public boolean isAdReadyToDisplay() {
		return sdk.getAdService().takePreloaded(AppLovinAdSize.INTERSTITIAL, false) != null;
	}

	public void show() {
		final AppLovinAd ad = sdk.getAdService().takePreloaded(AppLovinAdSize.INTERSTITIAL, true);
		if (ad == null)
			return;
		shown.add(ad);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.adDisplayed(ad);
					listener.adHidden(ad);
				}
			}
		});
	}
}
