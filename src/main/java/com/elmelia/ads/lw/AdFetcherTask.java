/*
 * Fetches ad markup off the UI thread and hands it to a banner (AdView) or an interstitial
 * (InterstitialAd). doInBackground checks connectivity and calls fetchAdHtml, which downloads the
 * HTML and marks it MRAID or not. onPostExecute runs on the UI thread: it validates the markup,
 * then calls doAfterFetchAd and the listener's onReceiveAd. Two flags shared between the threads
 * steer failures: isNetworkAvailable selects the network error, and isFailureReported stops a
 * second callback when fetchAdHtml has already posted one. An error response with code 203 starts
 * executePassBackUrl, which loads a fallback ad on its own thread and posts it back to the UI
 * thread.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

import com.elmelia.ads.lw.AdRequest.ErrorCode;
import com.elmelia.ads.lw.Constants.TrackerType;

/**
 * This class is used for fetch ad and parse it 
 *
 */

class AdFetcherTask extends AsyncTask<String, Void, AdConfig> {

	/**
	 * Used for the connectivity check, for posting to the UI thread and as the context for tracker
	 * updates.
	 */
	Activity mActivity;
	AdListener mAdlistener;
	/**
	 * The ad being filled; results are delivered only when it is an AdView or an InterstitialAd.
	 */
	Ad mAd;
	AdSize mAdSize;
	/**
	 * Cleared by doInBackground when there is no connection; onPostExecute then reports
	 * NETWORK_ERROR.
	 */
	private boolean isNetworkAvailable = true;
	/** Set when fetchAdHtml has already told the listener of the failure; read in onPostExecute. */
	private boolean isFailureReported = false;

	public AdFetcherTask (Activity activity, Ad ad, AdListener adListener, AdSize adSize) {
		this.mAdlistener = adListener;
		this.mActivity = activity;	
		this.mAd = ad;
		this.mAdSize = adSize;
	}

	/*
	 * this method execute when server returned 203 and hit the fall back url  
	 */
	private void executePassBackUrl(){
		// validateAd calls this from onPostExecute on the UI thread, so the network request runs
		// on a new thread.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				final AdConfig adConfig = new AdConfig();
				try{

					String passbackUrl = "";
					Log.i("elmeliaLWSDK", "start getting passback url...");

					// checking ad size and getting passback url from app configuration
					if(mAdSize == AdSize.BANNER || mAdSize == AdSize.EXPANDABLE_BANNER){
						passbackUrl = AppResolverData.getConfiguration("passbackURLs.banner");
					} else if(mAdSize == AdSize.IAB_MRECT) {
						passbackUrl = AppResolverData.getConfiguration("passbackURLs.banner_mrec");
					} else if(mAdSize == AdSize.IAB_LEADERBOARD) {
						passbackUrl = AppResolverData.getConfiguration("passbackURLs.banner_leader");
					} else if(mAdSize == AdSize.SMART_BANNER) {
						passbackUrl = AppResolverData.getConfiguration("passbackURLs.interstitial");
					}

					Log.i("elmeliaLWSDK", "passback url is: " + passbackUrl);

					// A null or blank URL skips the fetch with no callback, for example for an ad
					// size not listed above.
					if(passbackUrl != null && !passbackUrl.trim().equals("")) {
						InputStream passbackStream = NetworkManager.doGet(passbackUrl);
						String passbackHtml = AdUtil.getStringFromIs(passbackStream);
						adConfig.setAdHtml(passbackHtml);
						// Passback markup is always treated as non-MRAID and is not checked by
						// validateAd.
						adConfig.setMraid(false);

						// doAfterFetchAd works on views, so it is posted back to the UI thread.
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(mAd instanceof AdView){
									((AdView)mAd).doAfterFetchAd(adConfig);
								} else if(mAd instanceof InterstitialAd){
									((InterstitialAd)mAd).doAfterFetchAd(adConfig);
								}
							}
						});
					}

				} catch (Exception e) {
					// Failures here are only printed; the listener has already received NO_FILL
					// from validateAd.
					e.printStackTrace();
				}
			}
		};

		//starting passback url executer thread
		new Thread(runnable).start();
	}

	/*
	 * this method is used for fetch and parse ad by response url
	 */
	private AdConfig fetchAdHtml(String adFetchUrl) {
		Log.i("elmeliaLWSDK", "start loading ad...");
		Log.i("elmeliaLWSDK", "Ad fetch url: " + adFetchUrl);

		AdConfig adConfig = null;

		try {
			// When Constants.isTestAdFetchURL is set, a fixed test page replaces the requested
			// URL.
			InputStream responseStream = NetworkManager.doGet(Constants.isTestAdFetchURL ? ("http://172.16.1.60/web/aud.html"):adFetchUrl);
			String adHtml = AdUtil.getStringFromIs(responseStream);
			adConfig = new AdConfig();
			adConfig.setAdHtml(adHtml);

			// check whether ad is mraid
			if(AdUtil.isMraidTag(adHtml)) {
				AdUtil.log("elmeliaLWSDK", "Ad is supported mraid.");
				adConfig.setMraid(true);
			} else {
				AdUtil.log("elmeliaLWSDK", "Ad is not supported mraid.");
				adConfig.setMraid(false);
			}
			Log.i("elmeliaLWSDK", "Ad fetch  request successful.");
			AdUtil.log("elmeliaLWSDK", "ads html data: " + adConfig.getAdHtml());

		} catch (ConnectTimeoutException e){
			// A timeout only updates the AD_FETCH_TIMEOUT tracker: adConfig stays null and
			// isFailureReported stays false, so onPostExecute sends INTERNAL_ERROR.
			AdUtil.log("elmeliaLWSDK", "ConnectTimeoutException in AdFetcherTask");
			AdUtil.updateTracker(mAd, TrackerType.AD_FETCH_TIMEOUT, mActivity);
		} catch (SocketTimeoutException e) {
			AdUtil.log("elmeliaLWSDK", "SocketTimeoutException in AdFetcherTask");
			AdUtil.updateTracker(mAd, TrackerType.AD_FETCH_TIMEOUT, mActivity);
		} catch (Exception e) {
			// Set during doInBackground, which ends before onPostExecute runs, so onPostExecute
			// sees the flag and skips its own INTERNAL_ERROR callback.
			isFailureReported = true;
			if(mAdlistener != null){
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.INTERNAL_ERROR);

					}
				});
			}
			AdUtil.log("elmeliaLWSDK", "error in AdFetcherTask: " + (e==null?"":e.getMessage()));
		}
		// Null after any exception; otherwise a config, even when the HTML is empty.
		return adConfig;
	}

	/*
	 * this ad validate ad response before ad display 
	 */
	private boolean validateAd(String html) {

		boolean isValid = false;

		// Lower-casing with Locale.ENGLISH makes the match independent of the device locale, so
		// "<AD TYPE='XHTML'>" matches; either quote style is accepted, and in test mode any markup
		// passes.
		if( html.toLowerCase(Locale.ENGLISH).contains("<ad type='xhtml'>") || html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"xhtml\">")
				|| Constants.isTestAdFetchURL) {
			AdUtil.log("elmeliaLWSDK", "ad html is valid");
			isValid = true;
		} else if( html.toLowerCase(Locale.ENGLISH).contains("<ad type='error'>") || html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"error\">")) {

			 // in case of error ad type parse the error data

			try {
				// The error code maps to a callback: 201 to INVALID_REQUEST, 203 to NO_FILL plus
				// the inventory tracker and a passback attempt, and any other code to
				// INTERNAL_ERROR.
				ErrorData errorData = AdParser.parseError(html);

				if(mAdlistener != null) {
					if("201".equals(errorData.getErrorCode())){
						mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.INVALID_REQUEST);
					} else if("203".equals(errorData.getErrorCode())){
						mAdlistener.onFailedToReceiveAd(mAd,ErrorCode.NO_FILL);
						AdUtil.updateTracker(mAd, TrackerType.INVENTORY_UNAVAILABLE, mActivity);
					} else {
						mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.INTERNAL_ERROR);
					}
				}

				// if received 203 error code then execute passback url if available
				if("203".equals(errorData.getErrorCode())){
					// Runs even when mAdlistener is null.
					executePassBackUrl();
				}

			}  catch (Exception e) {
				// If the error markup cannot be parsed, no callback is made.
				e.printStackTrace();
			}
		}else {
			// Markup of neither type returns false without a listener call.
			AdUtil.log("elmeliaLWSDK", "ad html is not valid");
		}
		return isValid;
	}

	/*
	 * first it checks internet connection and calls ad fetch method
	 */
	@Override
	protected AdConfig doInBackground(String... params) {

		AdConfig adConfig = null;
		if(NetworkManager.isInternetAvailable(mActivity)) {
			// params[0] is the ad fetch URL passed to execute.
			adConfig = fetchAdHtml(params[0]);
		} else {
			isNetworkAvailable = false;

		}
		return adConfig;
	}

	@Override
	protected void onPostExecute(final AdConfig adConfig) {
		super.onPostExecute(adConfig);
		// The fetch is over: a banner takes fetches again, unless doAfterFetchAd starts loading an ad.
		if(mAd instanceof AdView) {
			((AdView)mAd).mIsRefreshing = false;
		}

		// Exactly one of three outcomes applies: validated success, a null config, or no network.
		if(isNetworkAvailable) {
			if(adConfig != null){
				// When validation fails, validateAd has already made any failure callback, so this
				// branch adds none.
				if(validateAd(adConfig.getAdHtml())) {
					if(mAd instanceof AdView){
						((AdView)mAd).doAfterFetchAd(adConfig);
					} else if(mAd instanceof InterstitialAd){
						((InterstitialAd)mAd).doAfterFetchAd(adConfig);
					}
					if(mAdlistener != null) {
						// Called after doAfterFetchAd, so the ad has its config before the
						// listener hears of it.
						mAdlistener.onReceiveAd(mAd);
					}

				} else {
					AdUtil.log("elmeliaLWSDK", "ad validation failed");
				}

			} else {
				AdUtil.log("elmeliaLWSDK", "AdConfig retrieved null value");
				// Skipped when fetchAdHtml has already posted INTERNAL_ERROR for a general
				// exception.
				if(mAdlistener != null && !isFailureReported) {
					mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.INTERNAL_ERROR);
				}
			}

		} else {
			AdUtil.log("elmeliaLWSDK", "network not available");
			if(mAdlistener != null) {
				mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.NETWORK_ERROR);
			}

		}
	}
}
