/*
 * Interstitial ad that loads in two stages. loadAd first runs AppResolverTask if the resolver data
 * has no "adURL" yet, then fetchAd runs AdFetcherTask. The fetched config arrives in
 * doAfterFetchAd, which marks the ad ready. show then starts AdActivity with that config. A static
 * DismissListener holds the most recently constructed instance, so the static close and leaveApp
 * methods relay to that instance's AdListener.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class InterstitialAd implements Ad {
    private AdConfig mAdConfig;
    /**
     * Static and replaced by every constructor, so close and leaveApp reach only the latest
     * InterstitialAd.
     */
    public static DismissListener dismissListener;

    public static class DismissListener {
        final InterstitialAd ad;

        public DismissListener(InterstitialAd ad) {
            this.ad = ad;
        }

        public void dismiss() {
            if (ad.mAdlistener != null) {
                ad.mAdlistener.onDismissScreen(ad);
            }
        }
        public void leaveApp() {
            if (ad.mAdlistener != null) {
                ad.mAdlistener.onLeaveApplication(ad);
            }
        }
    }

    private Activity mActivity;
    private AdFetcherTask mAdFetcher;
    private String mAdUnitId;
	private String targetParams;
	/**
	 * Passed into tasks when they are created, so setAdListener must be called before loadAd for
	 * those tasks to report failures to it.
	 */
	AdListener mAdlistener;

	private boolean mIsReady = false;

	public InterstitialAd(Activity activity, String adUnitId) {

		mActivity = activity;
		mAdUnitId = adUnitId;
		dismissListener = new DismissListener(this);
		AdUtil.initializeSDK(adUnitId, activity);
	}

	public static void close() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
	}
	
	/**
	 * Uses the targetParams stored by loadAd. SMART_BANNER makes UrlBuilder choose the "inster"
	 * format and the "insert" ad type.
	 */
	final void fetchAd() {
		String adfetchURL = UrlBuilder.getAdFetchURL(mAdUnitId, mActivity,
				AdSize.SMART_BANNER, targetParams);
		mAdFetcher = new AdFetcherTask(mActivity, this, mAdlistener, AdSize.SMART_BANNER);
		mAdFetcher.execute(adfetchURL);
	}

	public static void leaveApp() {
        if (dismissListener != null) {
            dismissListener.leaveApp();
        }
	}

	/**
	 * Receives the fetched config; show needs it for the intent extra.
	 */
	protected void doAfterFetchAd(AdConfig adConfig) {
		AdUtil.log("elmeliaLWSDK", "doAfterFetchAd called in InterstitialAd, adConfig is: " + adConfig);
		mIsReady = true;
		mAdConfig = adConfig;
	}

	@Override
	public boolean isReady() {
		return mIsReady;
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		targetParams = AdUtil.getFinalTargetParams(adRequest, mActivity);
		// A null "adURL" means the resolver has not succeeded yet, so it runs first and fetchAd is
		// called from its completion callback.
		if (AppResolverData.getConfiguration("adURL") == null) {
			AppResolverTask task = new AppResolverTask(mActivity,this, mAdlistener);
			task.setInitCompleteListener(new AppResolverTask.AdInitCompleteListener() {

				@Override
				public void onInitComplete() {
					fetchAd();
				}

			});
			task.execute(mAdUnitId);
		} else {
			AdUtil.log("elmeliaLWSDK", "AdInitTask already called");
			fetchAd();
		}
	}

	@Override
	public void setAdListener(AdListener listener) {
		mAdlistener = listener;
	}
	/**
	 * Show the <code>Interstitial</code> on the screen.
	 */
	public void show(){
		try {
			if (isReady()) {
				Intent intent = new Intent(mActivity, AdActivity.class);
				intent.putExtra("extra_ad_config", mAdConfig);
				mActivity.startActivity(intent);
				// Zero for both animations removes the activity transition.
				mActivity.overridePendingTransition(0, 0);
				if (mAdlistener != null)
					mAdlistener.onPresentScreen(this);
			} else {
				Log.i("elmeliaLWSDK", "Interstitial ads is not ready to show");
			}
		} catch (ActivityNotFoundException ex) {
			Log.e("elmeliaLWSDK", "AdActivity must be define in Manifest file");
		}
	}

	@Override
	public void stopLoading() {
		// Cancels only the ad fetch; a resolver task started by loadAd keeps running.
		if (mAdFetcher != null) {
			mAdFetcher.cancel(true);
		}
		
	}

}
