package com.lanlerel.platformlib.android.admanager;

/**
 * Events of the platform's house ads (LBAds). AdManagerService implements it.
 */
public interface LBAdsListener
{
	/**
	 * The interstitial was closed; completed is true when it was shown through to its close.
	 */
	public void onAdFinished(boolean completed);

	public void onAdFailedToLoad();

	public void onBannerClicked(String zone, String data);

	public void onBannerFailedToLoad();
}
