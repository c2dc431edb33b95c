/*
 * Stand-in for the SuperSonic Ads SDK's interstitial listener (not served by Maven).
 */
package com.supersonicads.sdk.listeners;

public interface OnInterstitialListener {
	void onISAdClosed();

	void onISGeneric(String name, String value);

	void onISInitFail(String error);

	void onISInitSuccess();

	void onISLoaded();

	void onISLoadedFail(String error);
}
