/*
 * Stand-in for the AppLovin SDK's ad service (not served by Maven). loadNextAd preloads an ad of
 * the size and reports adReceived on the main thread, or failedToReceiveAd(NO_FILL) while the
 * network is told it has no fill. The interstitial dialog shows the preloaded ad.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdService {

	/** The error code of a load the network had no ad for. */
	public static final int NO_FILL = 204;

	private static boolean noFill = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AppLovinAdSize, AppLovinAd> preloaded = new HashMap<AppLovinAdSize, AppLovinAd>();

	AppLovinAdService() {
	}

	/** Tells the network whether it has ads for the loads that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				if (fill) {
					AppLovinAd ad = new AppLovinAd(size);
					preloaded.put(size, ad);
					listener.adReceived(ad);
				} else {
					listener.failedToReceiveAd(NO_FILL);
				}
			}
		});
	}

	/** Hands out the preloaded ad of the size, or null; used by the interstitial dialog. */
	public AppLovinAd takePreloaded(AppLovinAdSize size, boolean remove) {
		return remove ? preloaded.remove(size) : preloaded.get(size);
	}
}
