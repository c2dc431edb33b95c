/*
 * Static entry point that ties the ad components together and holds the state they share.
 * initialize must run first. It caches the WebView user agent, stores the api key and process
 * start data in default shared preferences, and prepares device info and the playlist loader. Only
 * then does it set isInitialized, which requestInApp and requestPreApp check. The protected event
 * methods forward to the listener given to setListener and do nothing while it is null. closeAd
 * reads currentAd and currentBanner, and VDOWebActivity sets activity.
 */
package com.elmelia.client.android;

import com.elmelia.client.android.Elmelia.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VDO: API for the ad framework.
 * 
 */

public final class VDO {

	public static final int AD_TYPE_IN_APP_VIDEO = 44290;
	public static final int AD_TYPE_PRE_APP_VIDEO = 44289;
	public static final int AD_TYPE_BANNER = 44291;
	
	public static final String SDK_VERSION = "2.0.1";
	public static final String SDK_VERSION_DATE = "05-08-2011";

	static String userAgent = "";
	/**
	 * Set by initialize and lost with the process, while the key that isInitialized(Context)
	 * checks persists in preferences, so after a restart the two can disagree.
	 */
	protected static boolean isInitialized = false;
	public static int showLandingpage = 1;
	
	static final AtomicBoolean initializing = new AtomicBoolean(
			false);

	public static final int VDO_API_SUCCESS = 0;
	public static final int VDO_API_LOADING = 1;
	public static final int VDO_API_INCORRECT_TIMEOUT = 2;

	public static int setTimeout = 0;
	public static int setskiptime = 8;

	public static final String RECTANGLE_BANNER = "300X250";
	public static final String STANDARD_BANNER = "320X48";
	public static final String MINI_VDO_BANNER = "320X75";
	static VDOAdObject currentAd;
	static VDOBannerView currentBanner;
	static Activity activity;
	static boolean pendingInit = false;
	private static AdEventListener eventListener;

	static Handler handler;
	static Bitmap pendingBitmap;
	static Bitmap closeButtonBitmap;

	public static void beginSession(Context context, String apiKey) {

	}

	public static void setListener(AdEventListener listener) {
		eventListener = listener;
	}

	public static void endSession(Context context, String apiKey) {

	}

	protected static void bannerTapEnded(VDOBannerView bannerObj) {
		if (eventListener != null)
			eventListener.bannerTapEnded(bannerObj);
	}

	protected static void bannerTapStarted(VDOBannerView bannerObj) {
		if (eventListener != null)
			eventListener.bannerTapStarted(bannerObj);
	}

	/**
	 * To close a currently playing in-app or pre-app ad.
	 */
	public static void closeAd() {

		// Does nothing unless AdHelper.hasTempLinearAds(true) is true. A non-null currentBanner
		// takes precedence: currentAd is then left alone, even when the banner is not expanded.
		if (!AdHelper.hasTempLinearAds(true))
			return;

		if (currentBanner != null) {
			if (currentBanner.isBannerExpanded()) {
				currentBanner.closeCurrentBanner();
			}
		} else if (currentAd != null && currentAd.isAdPlaying()) {
			currentAd.closeCurrentAd();
		}
	}

	protected static void displayedBanner(VDOBannerView bannerObj) {
		if (eventListener != null)
			eventListener.displayedBanner(bannerObj);
	}

	public static void initialize(String apiKey, Context context) {

		// Only the first successful call does any work; later calls return at once, even with
		// another apiKey.
		if (!isInitialized) {
			WebView web = new WebView(context);
			web.getSettings().getUserAgentString();
			userAgent = web.getSettings().getUserAgentString();

			Context appContext = context.getApplicationContext();
			
			Logger.debug("VDO", "Setting apikey into the preferences "+apiKey);
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(appContext.getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("vdo_api_key", apiKey);
			// commit writes synchronously, so getApiKey and isInitialized(Context) see the key as
			// soon as initialize continues.
			editor.commit();
			
			setProcessPid(context.getApplicationContext());
			
			AdHelper.initDeviceInfo(context);
			
			PlaylistLoader.getInstance(context.getApplicationContext(), apiKey);
			// Set last, so if an earlier step throws, the flag stays false and a later call
			// repeats every step.
			isInitialized = true;
		}
	}

	static protected void interstitialDidDismiss(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.interstitialDidDismiss(adObj);
	}

	static protected void interstitialWillShow(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.interstitialWillShow(adObj);
	}

	static protected boolean isInitialized(Context context) {
		return getApiKey(context) != null;
	}

	protected static void noBanner(VDOBannerView bannerObj) {
		if (eventListener != null)
			eventListener.noBanner(bannerObj);
	}

	protected static void noInApp(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.noInApp(adObj);
	}

	protected static void noPreApp(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.noPreApp(adObj);
	}

	protected static void playedInApp(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.playedInApp(adObj);
	}

	protected static void playedPreApp(VDOAdObject adObj) {
		if (eventListener != null)
			eventListener.playedPreApp(adObj);
	}

	public static VDOAdObject requestInApp(Context context) {
		// Returns null until initialize has finished, so callers must check for null.
		if (isInitialized == false)
			return null;
		return new VDOAdObject(context, AD_TYPE_IN_APP_VIDEO);
	}

	public static VDOAdObject requestPreApp(Context context) {
		if (isInitialized == false)
			return null;
		return new VDOAdObject(context, AD_TYPE_PRE_APP_VIDEO);
	}

	protected static void setProcessPid(Context context) {
		Logger.debug("VDO", "Setting process pid into prefernces");
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		int process_pid = preferences.getInt("vdo_pid", -1);
		try {
			// The pid and a millisecond start time are written only when the stored pid differs
			// from the current one. So vdo_st marks the first call in each process, and later
			// calls in that process keep it.
			if (process_pid == -1 || process_pid != android.os.Process.myPid()) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("vdo_pid", android.os.Process.myPid());
				editor.putLong("vdo_st", System.currentTimeMillis());
				editor.commit();
			}
		} catch (Exception e) {

		}
	}

	protected static String getApiKey(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// null means initialize never stored a key.
		String apiKey = preferences.getString("vdo_api_key", null);
		Logger.debug("VDO", "getting the api key = " + apiKey);
		return apiKey;
	}

	protected static long getStartTimeSec(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		long timeSec = preferences.getLong("vdo_st", -1);
		// Integer division: 1500 ms gives 1, and the unset default of -1 gives 0, not -1.
		timeSec = timeSec / 1000;

		return timeSec;
	}

}
