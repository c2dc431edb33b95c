/*
 * Stand-in for the AdMob SDK's interstitial (Google Play services ads), which is not served by
 * Maven. A load fills the interstitial on the main thread unless the network is told it has no
 * fill; show() records the shown ad and uses it up, so the next one needs a new load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {

	private static boolean noFill = false;
	/** Ad unit ids of the interstitials shown, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private boolean loaded = false;

	/** Tells the network whether it has interstitials for the loads that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = !noFill;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		shown.add(adUnitId);
	}
}
