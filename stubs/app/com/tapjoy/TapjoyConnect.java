/*
 * Stand-in for the TapJoy SDK's connection (not served by Maven). requestTapjoyConnect makes the
 * instance and reports connectSuccess on the main thread. A full-screen ad request for a currency
 * id is answered with a response unless the network is told it has no fill; the shown ads and
 * offer walls are recorded.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class TapjoyConnect {

	private static boolean noFill = false;
	private static TapjoyConnect instance = null;
	/** Currency ids of the full-screen ads shown, in order. */
	public static final List<String> shownAds = new ArrayList<String>();
	/** User ids the offer wall was opened for, in order. */
	public static final List<String> shownOfferWalls = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private String userId = null;
	private String readyCurrencyId = null;
	private boolean paused = false;

	private TapjoyConnect(String appId) {
		this.appId = appId;
	}

	/** Tells the network whether it has full-screen ads to fill requests with. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags, final TapjoyConnectNotifier notifier) {
		final TapjoyConnect connect = new TapjoyConnect(appId);
		connect.handler.post(new Runnable() {
			public void run() {
				instance = connect;
				notifier.connectSuccess();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String id) {
		userId = id;
	}

	public void getFullScreenAdWithCurrencyID(final String currencyId, final TapjoyFullScreenAdNotifier notifier) {
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				if (fill) {
					readyCurrencyId = currencyId;
					notifier.getFullScreenAdResponse();
				} else {
					readyCurrencyId = null;
					notifier.getFullScreenAdResponseFailed(-1);
				}
			}
		});
	}

	public void showFullScreenAd() {
		if (readyCurrencyId == null)
			return;
		shownAds.add(readyCurrencyId);
		readyCurrencyId = null;
	}

	public void showOffers() {
		shownOfferWalls.add(userId);
	}

	public void appPause() {
		paused = true;
	}

	public void appResume() {
		paused = false;
	}

	public void sendShutDownEvent() {
		if (instance == this)
			instance = null;
	}
}
