package com.lanlerel.platformlib.android.admanager;

import com.google.android.gms.ads.AdSize;

/**
 * Ad manager API of the platform library. Native code reaches it through the admanager_* methods
 * of Java; the app turns the networks on with the enable* methods before the service is added.
 * AdManagerService implements it.
 */
public interface AdManager
{
	public void setOfferwallUserId(String userId);

	public void setOfferwallProvider(String provider);

	public String getADID();

	public boolean isLimitAdTrackingEnabled();

	public void showAd(String type);

	public void showRewardedAd(String type);

	public void set3GAdOrder(String order);

	public void setWifiAdOrder(String order);

	public void setRewardedAdOrder(String order);

	public void setAdsEnabled(boolean enabled);

	public void toggleBanner(String provider, boolean shown);

	public boolean showOfferWall();

	public void enableAppLovin();

	public void enableAdColony(String options, String appId, String zoneId);

	public void enableTapJoy(String appId, String secretKey, String noRewardVideoId);

	public void enableSuperSonicAds(String appKey, String userId);

	public void enablePelmeVex(String appId, String baseUrl, int fbId);

	public void enableElmelia(String key);

	public void enableMMedia(String appId);

	public void enableMdotM(String appId);

	public void enableAdMob(String appId);

	public void enableAmazonAds(String appKey);

	public void enableUnityAds(String appId, String zoneId);

	public void enableLorleVex(String appId);

	public void enableLBAds(String appId);

	public void enableLBAdsBanner(String appId, int position, int rate);

	public void enableAdMobBanner(String appId, AdSize size, int position);
}
