/*
 * Stand-in for the AdColony SDK (not served by Maven). configure() records the app and zone;
 * video ads are available for the configured zone unless the network is told it has no fill.
 * Shown videos are recorded in order.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class AdColony {

	static boolean noFill = false;
	static String zoneId = null;
	static boolean paused = false;
	static AdColonyV4VCListener v4vcListener = null;
	/** Zones of the videos shown, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private AdColony() {
	}

	/** Tells the network whether it has videos to fill requests with. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zoneId = zoneIds.length > 0 ? zoneIds[0] : null;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListener = listener;
	}

	public static void pause() {
		paused = true;
	}

	public static void resume(Activity activity) {
		paused = false;
	}
}
