/*
 * Stand-in for the Millennial Media SDK's interstitial (not served by Maven). fetch() caches an
 * ad for the apid (MMAdRequestIsCaching, then requestCompleted), or fails with requestFailed while
 * the network is told it has no fill. display() shows the cached ad, records it, and reports the
 * overlay launched and then closed. Listener calls come on the main thread.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MMInterstitial implements MMAd {

	private static boolean noFill = false;
	/** Apids of the interstitials shown, in order. */
	public static final List<String> shown = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apid;
	private RequestListener listener;
	private boolean available = false;
	private boolean fetching = false;

	/** Tells the network whether it has interstitials for the fetches that follow. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public MMInterstitial(Context context) {
	}

	public void setApid(String id) {
		apid = id;
	}

	public void setListener(RequestListener l) {
		listener = l;
	}

	public void fetch() {
		if (!MMSDK.initialized || fetching || available)
			return;
		fetching = true;
		if (listener != null)
			listener.MMAdRequestIsCaching(this);
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				fetching = false;
				available = fill;
				if (listener == null)
					return;
				if (fill)
					listener.requestCompleted(MMInterstitial.this);
				else
					listener.requestFailed(MMInterstitial.this, new MMException("no fill"));
			}
		});
	}

	public boolean isAdAvailable() {
		return available;
	}

	public boolean display() {
		if (!available)
			return false;
		available = false;
		shown.add(apid);
		if (listener != null)
			listener.MMAdOverlayLaunched(this);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.MMAdOverlayClosed(MMInterstitial.this);
			}
		});
		return true;
	}
}
