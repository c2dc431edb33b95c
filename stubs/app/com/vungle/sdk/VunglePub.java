/*
 * Stand-in for the Vungle SDK (not served by Maven). After init a video is cached for the app,
 * unless the network is told it has no fill; displayAdvert plays the cached video, records it,
 * and caches the next one.
 */
package com.vungle.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class VunglePub {

	private static boolean noFill = false;
	private static String appId = null;
	private static boolean videoCached = false;
	private static boolean paused = false;
	/** App ids of the videos played, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private VunglePub() {
	}

	/** Tells the network whether it has videos for the caching that follows. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public static void init(Context context, String id) {
		appId = id;
		videoCached = false;
		cacheNext();
	}

	private static void cacheNext() {
		final boolean fill = !noFill;
		final String forApp = appId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (forApp.equals(appId))
					videoCached = fill;
			}
		});
	}

	public static boolean isVideoAvailable() {
		return appId != null && videoCached;
	}

	public static boolean displayAdvert() {
		if (!isVideoAvailable())
			return false;
		videoCached = false;
		shown.add(appId);
		cacheNext();
		return true;
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
	}
}
