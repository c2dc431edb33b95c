/*
 * Stand-in for the Amazon Mobile Ads SDK's interstitial (not served by Maven). loadAd() loads an
 * ad for the registered app key and reports onAdLoaded on the main thread, or onAdFailedToLoad
 * while the network is told it has no fill; showAd() shows the loaded ad, records it and reports
 * onAdDismissed when it closes.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd implements Ad {

	private static boolean noFill = false;
	/** App keys of the interstitials shown, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loading = false;
	private boolean loaded = false;

	/** Tells the network whether it has interstitials for the loads that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public InterstitialAd(Activity activity) {
	}

	public void setListener(AdListener l) {
		listener = l;
	}

	public boolean loadAd() {
		if (loading || loaded || AdRegistration.appKey == null)
			return false;
		loading = true;
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				loading = false;
				loaded = fill;
				if (listener == null)
					return;
				if (fill)
					listener.onAdLoaded(InterstitialAd.this, new AdProperties());
				else
					listener.onAdFailedToLoad(InterstitialAd.this, new AdError("no fill"));
			}
		});
		return true;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean showAd() {
		if (!loaded)
			return false;
		loaded = false;
		shown.add(AdRegistration.appKey);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdDismissed(InterstitialAd.this);
			}
		});
		return true;
	}
}
