package com.elmelia.ads.lw;

/**
 * Told of an ad's life: fetched, failed, shown, dismissed, and the user leaving the app.
 */
public interface AdListener {

	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	public void onPresentScreen(Ad ad);

	public void onDismissScreen(Ad ad);

	public void onLeaveApplication(Ad ad);
}
