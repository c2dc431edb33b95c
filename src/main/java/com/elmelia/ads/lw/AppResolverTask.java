/*
 * Fetches the app-resolver configuration for an ad unit on a background thread, then copies
 * embedded-browser settings from it into static fields of Constants. doInBackground checks
 * connectivity first. Only when the device is online does fetchPlayList build the signed resolver
 * URL, download it and load the result into AppResolverData. A result that contains "adURL" is
 * reported through the init-complete listener, which must be set before execute because it is
 * called without a check. Other failures go to the AdListener on the UI thread, and an offline
 * device or a timeout becomes NETWORK_ERROR in onPostExecute.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

import com.elmelia.ads.lw.AdRequest.ErrorCode;

class AppResolverTask extends AsyncTask<String, Void, Void> {
	AdListener mAdlistener;
	private Activity mActivity;
	Ad mAd;
	/**
	 * Starts true. doInBackground overwrites it with the connectivity result, and the timeout
	 * handlers clear it. It is read afterwards in onPostExecute on the UI thread.
	 */
	private boolean isInternetAvailable = true;

/**
 * Called on the background thread once the resolver data contains an "adURL"; InterstitialAd uses
 * it to start its ad fetch.
 */
interface AdInitCompleteListener {
		public void onInitComplete();
	}
	
	private AdInitCompleteListener mAdInitCompleteListener;

	protected void setInitCompleteListener(AdInitCompleteListener listener) {
		mAdInitCompleteListener = listener;
	}

	public AppResolverTask(Activity activity, Ad ad, AdListener adListener) {
		mAdlistener = adListener;
		mActivity = activity;
		mAd = ad;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Reached both when the device was offline and after a connect or socket timeout in
		// fetchPlayList. Other exceptions have already notified the listener, so they don't report
		// twice here.
		if(!isInternetAvailable){
			AdUtil.log("elmeliaLWSDK", "network not available");
			if(mAdlistener!=null){
				mAdlistener.onFailedToReceiveAd(mAd, ErrorCode.NETWORK_ERROR);
			}
		}
		super.onPostExecute(result);
	}


	private void fetchPlayList(String adUnitId) {

		try {
			String resolverUrl = UrlBuilder.getAppResolverUrl(adUnitId, mActivity);

			Log.i("elmeliaLWSDK",
					"Start fetching app resolver data...");
			Log.i("elmeliaLWSDK", "App Resolver url: " + resolverUrl);
			// Blocking GET on the background thread; timeouts are routed to the two dedicated
			// catch blocks below.
			InputStream result = NetworkManager.doGet(resolverUrl);
			AppResolverData.initialize(result);
			String adUrl = AppResolverData.getConfiguration("adURL");
			// A missing "adURL" key is the only test for whether the resolver answer can be used
			// to fetch ads.
			if (adUrl != null) {
				Log.i("elmeliaLWSDK", "App Resolver request successful.");
				// Runs on the background thread, so the callback must not touch views directly.
				mAdInitCompleteListener.onInitComplete();
			} else {
				final String errorMessage = "";
				// Listener calls are posted to the UI thread because this method runs inside
				// doInBackground.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(mAdlistener!=null){
							// An error text containing "invalid api key" in any letter case maps
							// to INVALID_REQUEST; any other text maps to INTERNAL_ERROR.
							if (errorMessage != null
									&& errorMessage.toLowerCase(Locale.ENGLISH)
											.contains("invalid api key")) {
								mAdlistener
										.onFailedToReceiveAd(mAd,
												ErrorCode.INVALID_REQUEST);
							} else {
								mAdlistener
										.onFailedToReceiveAd(mAd,
												ErrorCode.INTERNAL_ERROR);
							}
						}
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			// Only records the failure; the listener is told NETWORK_ERROR later in onPostExecute.
			isInternetAvailable = false; 
			AdUtil.log("elmeliaLWSDK","ConnectTimeoutException in AppResolverTask");
		} catch (SocketTimeoutException e) {
			isInternetAvailable = false; 
			AdUtil.log("elmeliaLWSDK","SocketTimeoutException in AppResolverTask");
		} catch (Exception e) {
			if(mAdlistener!=null){
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mAdlistener
								.onFailedToReceiveAd(mAd,
										ErrorCode.INTERNAL_ERROR);
					}
				});	
			}
			
			AdUtil.log(
					"elmeliaLWSDK",
					"error in AppResolverTask: "
							+ (e == null ? "" : e.getMessage()));
		}

	}

	@Override
	protected Void doInBackground(String... params) {
		isInternetAvailable = NetworkManager.isInternetAvailable(mActivity);
		if(isInternetAvailable){
			fetchPlayList(params[0]);	
		}
		
		// Runs even when offline or after a failed fetch, so it reads whatever AppResolverData
		// already holds. A missing or blank value keeps the current default in Constants.
		try{
			String embededBrowserTxt = AppResolverData.getConfiguration("embededBrowserSettings.text");
			if (embededBrowserTxt != null && !embededBrowserTxt.trim().equals("")) {
				Constants.titleTxt = embededBrowserTxt;
			}
			String embededBrowserTxtColor = AppResolverData.getConfiguration("embededBrowserSettings.textColor");
			if (embededBrowserTxtColor != null && !embededBrowserTxtColor.trim().equals("")) {
				// Color.parseColor throws on an unknown colour string. The catch below then skips
				// the remaining settings, so a bad text colour also leaves the background colour
				// unapplied.
				Constants.txtColor = Color.parseColor(embededBrowserTxtColor);
			}
			String embededBrowserBgColor = AppResolverData.getConfiguration("embededBrowserSettings.bgColor");
			if (embededBrowserBgColor != null && !embededBrowserBgColor.trim().equals("")) {
				Constants.bgColor = Color.parseColor(embededBrowserBgColor);
			}
		}catch(Exception e){
			AdUtil.log("elmeliaLWSDK", "error to getting embededBrowserSettings");
		}

		return null;
	}

}
