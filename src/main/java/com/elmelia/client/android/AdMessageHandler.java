/*
 * Handles the numeric messages that AdLoader posts, on the Looper of the thread that built the
 * loader. Codes 8 and 9 record the parse outcome and call onPlayingStateChanged, which in turn
 * posts code 1, 3 or 7. Codes 1, 2 and 4 launch VDOWebActivity, code 3 hands the result to the
 * banner view, and code 7 dispatches an ad event. An exception in any case, such as a missing
 * bundle, is logged and the message is dropped.
 */
package com.elmelia.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler
{
	/**
	 * Holds the last outcome passed to onPlayingStateChanged: true after code 8 and false after
	 * code 9.
	 */
	private boolean playing;
	private AdLoader owner;

	AdMessageHandler(AdLoader loader)
	{
		this.playing = false;
		this.owner = loader;
	}

	public final void handleMessage(Message msg)
	{
		try 
		{
			Bundle adDataBundle = msg.getData();
			Intent intent = null;
			String adData = null;

			switch (msg.what) 
			{
			// Launches the splash screen before any ad data exists, passing only the ad type code.
			case 2:
			{
				VDO.currentAd = owner.adObject;
				owner.adObject.setPlayingstate(true);

				AdHelper.hasTempLinearAds(false);

				intent = new Intent();
				intent.setClass(owner.context, VDOWebActivity.class);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("startWithSplash", "1");
				intent.putExtra("adCode", owner.adObject.returnAdtypeForObject());

				owner.context.startActivity(intent);
				break;
			}

			case 3:
				// The banner view also receives the loader's handler, so it can post messages back
				// to it.
				this.owner.bannerView.adParseStatus(true,adDataBundle,this.owner.handler);
				break;

			case 1:
				VDO.currentAd = owner.adObject;
				// falls through to show the ad
			case 4:
			{
				VDO.currentBanner = owner.bannerView;

				// Codes 1 and 4 need a bundle; if getData gave nothing, the exception is caught
				// below.
				adData = adDataBundle.getString("AdData");

				intent = new Intent();
				intent.setClass(this.owner.context, VDOWebActivity.class);
				intent.putExtra("AdData", adData);
				intent.putExtra("FormatType", "interstitial");
				intent.putExtra("vdoTransparentView", adDataBundle.getString("vdoTransparentView"));
				intent.putExtra("vdoTitle", adDataBundle.getString("vdoTitle"));
				intent.putExtra("skBtnLoc", adDataBundle.getString("skBtnLoc"));
				intent.putExtra("skBarLoc", adDataBundle.getString("skBarLoc"));
				intent.putExtra("animationID", adDataBundle.getString("animationID"));
				intent.putExtra("vdoAlpha", adDataBundle.getString("vdoAlpha"));
				intent.putExtra("adCode", owner.adObject.returnAdtypeForObject());

				// Code 4 is a banner tap: it also needs "clickurl" in the bundle and marks the
				// launch with isClick=1.
				if (msg.what == 4)
				{
					intent.putExtra("isClick", "1");
					intent.putExtra("clickurl", adDataBundle.getString("clickurl"));
					VDO.bannerTapStarted(owner.bannerView);
					AdHelper.hasTempLinearAds(false);
				}
				else 
				{
					intent.putExtra("isClick", "0");
					VDO.interstitialWillShow(VDO.currentAd);
				}
				owner.adObject.setPlayingstate(true);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.context.startActivity(intent);
				break;
			}

			case 7:
				if (!VDO.initializing.get())
					PlaylistLoader.getInstance(owner.context, VDO.getApiKey(owner.context));

				AdHelper.dispatchAdEvent(owner.adObject, -1, false, false);
				break;

			case 8:
				// The bundle is copied into the loader before onPlayingStateChanged reads
				// adBundle.
				this.owner.adBundle = new Bundle(adDataBundle);
				this.owner.adShowing = true;
				this.playing = true;
				this.owner.onPlayingStateChanged(this.playing);
				break;

			case 9:
				this.owner.adShowing = false;
				this.playing = false;
				this.owner.onPlayingStateChanged(this.playing);
				break;
			}
		} 
		catch (Exception ex)
		{
			Elmelia.Logger.debug(this, "Exception in message handler "+ ex);
		}
	}
}
