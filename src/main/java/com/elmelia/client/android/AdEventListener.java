/*
 * Callbacks split by ad kind: four receive the banner view and six receive the interstitial's
 * VDOAdObject, with separate no-ad and played events for in-app and pre-app ads.
 */
package com.elmelia.client.android;

/**
 * The events VDO reports to the app (VDO.setListener).
 */
public interface AdEventListener {

	public void bannerTapEnded(VDOBannerView banner);

	public void bannerTapStarted(VDOBannerView banner);

	public void displayedBanner(VDOBannerView banner);

	public void noBanner(VDOBannerView banner);

	public void interstitialDidDismiss(VDOAdObject ad);

	public void interstitialWillShow(VDOAdObject ad);

	public void noInApp(VDOAdObject ad);

	public void noPreApp(VDOAdObject ad);

	public void playedInApp(VDOAdObject ad);

	public void playedPreApp(VDOAdObject ad);
}
