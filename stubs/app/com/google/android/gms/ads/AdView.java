/*
 * Stand-in for the AdMob SDK's banner view (Google Play services ads), which is not served by
 * Maven. A load fills the banner with a plain placeholder and reports onAdLoaded on the main
 * thread, or reports onAdFailedToLoad(ERROR_CODE_NO_FILL) while the network is told it has no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private static boolean noFill = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;
	private boolean paused = false;
	private boolean destroyed = false;

	/** Tells the network whether it has banners to fill requests with. */
	public static void setNoFill(boolean value) {
		noFill = value;
	}

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		if (destroyed || request == null)
			return;
		final boolean fill = !noFill;
		handler.post(new Runnable() {
			public void run() {
				if (destroyed)
					return;
				removeAllViews();
				if (fill) {
					TextView ad = new TextView(getContext());
					ad.setText("Ad " + adUnitId);
					ad.setBackgroundColor(Color.GRAY);
					float density = getResources().getDisplayMetrics().density;
					int w = adSize != null ? (int) (adSize.getWidth() * density) : LayoutParams.WRAP_CONTENT;
					int h = adSize != null ? (int) (adSize.getHeight() * density) : LayoutParams.WRAP_CONTENT;
					addView(ad, new LayoutParams(w, h));
					if (listener != null)
						listener.onAdLoaded();
				} else if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
	}
}
