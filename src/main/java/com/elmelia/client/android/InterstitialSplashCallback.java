package com.elmelia.client.android;

import android.os.Handler;
import android.os.Message;

/**
 * Set as VDO.handler while the splash shows: message 5 carries the loaded ad, which replaces the
 * splash; message 6 means no ad, which ends the splash.
 */
final class InterstitialSplashCallback extends Handler {
	private final InterstitialActivity activity;

	InterstitialSplashCallback(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			activity.showAd(msg.getData());
		} else if (msg.what == 6) {
			activity.onExit(false);
		}
	}
}
