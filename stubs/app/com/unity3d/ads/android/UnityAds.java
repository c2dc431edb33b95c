/*
 * Stand-in for the Unity Ads 1.x SDK (not served by Maven). init fetches video campaigns for the
 * game (onFetchCompleted, or onFetchFailed while the network is told it has no fill); show plays
 * one in the set zone and records it, reporting onShow, onVideoStarted, onVideoCompleted (not
 * skipped) and onHide, then fetches again. Listener calls come on the main thread.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UnityAds {

	private static boolean noFill = false;
	private static IUnityAdsListener listener = null;
	private static String gameId = null;
	private static String zone = null;
	private static boolean campaigns = false;
	private static boolean showing = false;
	private static boolean debugMode = false;
	private static boolean testMode = false;
	/** Zones of the videos played, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private UnityAds() {
	}

	/** Tells the network whether it has campaigns for the fetches that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public static void init(Activity activity, String id, IUnityAdsListener l) {
		gameId = id;
		listener = l;
		campaigns = false;
		fetch();
	}

	private static void fetch() {
		final boolean fill = !noFill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				campaigns = fill;
				if (fill)
					listener.onFetchCompleted();
				else
					listener.onFetchFailed();
			}
		});
	}

	public static void setDebugMode(boolean value) {
		debugMode = value;
	}

	public static void setTestMode(boolean value) {
		testMode = value;
	}

	public static boolean canShow() {
		return gameId != null && !showing;
	}

	public static boolean canShowAds() {
		return campaigns;
	}

	public static boolean setZone(String id) {
		zone = id;
		return true;
	}

	public static boolean show(Map<String, Object> options) {
		if (!canShow() || !canShowAds())
			return false;
		showing = true;
		campaigns = false;
		shown.add(zone);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onShow();
				listener.onVideoStarted();
				listener.onVideoCompleted("reward", false);
				showing = false;
				listener.onHide();
				fetch();
			}
		});
		return true;
	}

	public static void changeActivity(Activity activity) {
	}
}
