package com.elmelia.ads.lw;

/**
 * What AdView and InterstitialAd have in common.
 */
public interface Ad {

	public boolean isReady();

	public void loadAd(AdRequest adRequest);

	public void setAdListener(AdListener listener);

	public void stopLoading();
}
