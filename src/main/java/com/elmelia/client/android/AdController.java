package com.elmelia.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Drives an AdLoader for one VDOAdObject. A load marks the loader's request as active
 * (AdLoader.adReady), so its results are routed. A parsed ad sets ready; unless a display was
 * requested, it is kept until play(true) shows it.
 */
final class AdController {
	double timeout;
	boolean displayRequested;
	boolean ready;

	private final AdLoader loader;

	AdController(Context context) {
		loader = new AdLoader(context);
		final Handler loaderHandler = loader.handler;
		loader.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 8) {
					ready = true;
					if (!displayRequested && loader.adObject.returnAdtypeForObject() != VDO.AD_TYPE_BANNER) {
						loader.adBundle = new Bundle(msg.getData());
						return;
					}
				}
				loaderHandler.dispatchMessage(msg);
			}
		};
	}

	boolean isAvailable(VDOAdObject adObject) {
		return loader.checkConnection(adObject);
	}

	void load(VDOAdObject adObject, double timeout, Bitmap splash) {
		ready = false;
		loader.adReady = true;
		loader.loadInterstitial(adObject, timeout, splash);
	}

	void load(VDOAdObject adObject, double timeout, String bannerSize, int rateLimit, VDOBannerView banner) {
		ready = false;
		loader.adReady = true;
		loader.loadBanner(adObject, timeout, bannerSize, rateLimit, banner);
	}

	/**
	 * Shows the ad that was loaded; false ends it as not played.
	 */
	void play(boolean show) {
		loader.adShowing = show;
		loader.onPlayingStateChanged(show);
	}
}
