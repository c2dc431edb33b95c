/*
 * Stand-in for the MdotM SDK's interstitial (not served by Maven). loadInterstitial fetches an
 * ad for the request's app key and sets isInterstitialReady on the main thread, unless the network
 * is told it has no fill; showInterstitial shows the ready ad and records it. The caller passes no
 * listener, so the first parameter takes any object.
 */
package com.mdotm.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mdotm.android.model.MdotMAdRequest;

import java.util.ArrayList;
import java.util.List;

public class MdotMInterstitial {

	private static boolean noFill = false;
	/** App keys of the interstitials shown, in order. */
	public static final List<String> shown = new ArrayList<String>();

	public boolean isInterstitialReady = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appKey;

	/** Tells the network whether it has interstitials for the loads that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public MdotMInterstitial(Context context) {
	}

	public void loadInterstitial(Object listener, final MdotMAdRequest request) {
		if (isInterstitialReady)
			return;
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				appKey = request.getAppKey();
				isInterstitialReady = fill;
			}
		});
	}

	public void showInterstitial(Activity activity) {
		if (!isInterstitialReady)
			return;
		isInterstitialReady = false;
		shown.add(appKey);
	}
}
