/*
 * Stand-in for the AdColony SDK's video ad (not served by Maven). show() plays a video of the
 * configured zone when the network has one: the listener gets onAdColonyAdStarted, the reward
 * listener its reward, then onAdColonyAdAttemptFinished with shown() true once the video closes.
 * With nothing to show (not configured, or no fill) the attempt finishes at once, not shown.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {

	private AdColonyAdListener listener;

	public AdColonyVideoAd withListener(AdColonyAdListener l) {
		listener = l;
		return this;
	}

	public void show() {
		if (AdColony.zoneId == null || AdColony.noFill) {
			shown = false;
			if (listener != null)
				listener.onAdColonyAdAttemptFinished(this);
			return;
		}
		AdColony.shown.add(AdColony.zoneId);
		if (listener != null)
			listener.onAdColonyAdStarted(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				shown = true;
				if (AdColony.v4vcListener != null)
					AdColony.v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
				if (listener != null)
					listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
			}
		});
	}
}
