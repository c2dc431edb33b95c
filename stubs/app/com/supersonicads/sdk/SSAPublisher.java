/*
 * Stand-in for the SuperSonic Ads SDK's publisher (not served by Maven). initInterstitial reports
 * onISInitSuccess; loadInterstitial reports onISLoaded, or onISLoadedFail while the network is told
 * it has no fill; showInterstitial shows the loaded interstitial, records it and reports
 * onISAdClosed when it closes. showOfferWall opens the wall, records it and reports
 * onOWShowSuccess. Listener calls come on the main thread.
 */
package com.supersonicads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SSAPublisher {

	private static boolean noFill = false;
	/** App keys of the interstitials shown, in order. */
	public static final List<String> shownInterstitials = new ArrayList<String>();
	/** User ids the offer wall was opened for, in order. */
	public static final List<String> shownOfferWalls = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appKey = null;
	private OnInterstitialListener interstitialListener = null;
	private boolean loaded = false;
	private boolean paused = false;

	SSAPublisher() {
	}

	/** Tells the network whether it has interstitials for the loads that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public void initInterstitial(String key, String userId, Map<String, String> extra, final OnInterstitialListener listener) {
		appKey = key;
		interstitialListener = listener;
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onISInitSuccess();
			}
		});
	}

	public void loadInterstitial() {
		final OnInterstitialListener listener = interstitialListener;
		if (listener == null)
			return;
		handler.post(new Runnable() {
			public void run() {
				loaded = !noFill;
				if (loaded)
					listener.onISLoaded();
				else
					listener.onISLoadedFail("no fill");
			}
		});
	}

	public void showInterstitial() {
		if (!loaded || interstitialListener == null)
			return;
		loaded = false;
		shownInterstitials.add(appKey);
		final OnInterstitialListener listener = interstitialListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onISAdClosed();
			}
		});
	}

	public void showOfferWall(String key, String userId, Map<String, String> extra, final OnOfferWallListener listener) {
		shownOfferWalls.add(userId);
		handler.post(new Runnable() {
			public void run() {
				listener.onOWShowSuccess();
			}
		});
	}

	public void release(Activity activity) {
		interstitialListener = null;
		loaded = false;
	}

	public void onPause(Activity activity) {
		paused = true;
	}

	public void onResume(Activity activity) {
		paused = false;
	}
}
