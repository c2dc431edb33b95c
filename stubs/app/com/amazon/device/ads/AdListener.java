/*
 * Stand-in for the Amazon Mobile Ads SDK's ad listener (not served by Maven).
 */
package com.amazon.device.ads;

public interface AdListener {
	void onAdLoaded(Ad ad, AdProperties properties);

	void onAdFailedToLoad(Ad ad, AdError error);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);

	void onAdExpanded(Ad ad);
}
