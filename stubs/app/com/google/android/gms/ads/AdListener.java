/*
 * Stand-in for the AdMob SDK's ad listener (Google Play services ads), which is not served by
 * Maven. Every callback is empty; listeners override the ones they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
