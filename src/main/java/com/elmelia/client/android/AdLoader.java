/*
 * Coordinates loading and showing interstitial and banner ads. The load methods record the ad
 * object and start an AdFetcher, with this loader as both its fetch callback and its XML callback.
 * Parse results arrive through onAdParsed on a background thread and are posted to handler as
 * message 8 or 9. AdMessageHandler then calls onPlayingStateChanged on the handler's thread. That
 * method routes the result either to VDO.handler or back to this loader's own handler, depending
 * on ad type and the interstitial flag. adObject, adBundle, interstitial and bannerView are shared
 * state written by the load methods and the handler.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdLoader implements AdFetchCallback,AdXmlCallback
{
	double timeoutSeconds;
	private boolean interstitial;

	/**
	 * A Handler built with no Looper argument binds to the creating thread's Looper, so this
	 * loader must be constructed on a thread that has one.
	 */
	public Handler handler = new AdMessageHandler(this);

	VDOAdObject adObject;
	Context context;
	Bundle adBundle;

	/**
	 * Read by onPlayingStateChanged and onFetchComplete; banners bypass it in
	 * onPlayingStateChanged.
	 */
	boolean adReady;
	boolean adShowing;

	private String apiKey;
	VDOBannerView bannerView;

	AdLoader(Context context)
	{
		this.context = context;
		this.apiKey = new String(VDO.getApiKey(context));
	}

	private void startLoadingAds(VDOAdObject vdoAdObj, double timeout, int locBot, String bannerSize)
	{
		Elmelia.Logger.debug(this,"startLoadingAds");
		Elmelia.Logger.debug(this,"startLoadingAds");

		// The same loader serves as both the fetch callback and the XML callback, so both results
		// come back to this object.
		AdFetcher fetcher = new AdFetcher(vdoAdObj, timeout, this.apiKey,locBot,bannerSize, this,this);

		fetcher.fetchAdsFromServer();
	}

	private boolean isOnline()
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when there is no active network. The resulting
			// exception is caught below, so the method returns false.
			if (manager != null) 
				return manager.getActiveNetworkInfo().isConnectedOrConnecting();
		}

		catch (Exception ex) 
		{
			Elmelia.Logger.debug(this, "Exception in isOnline" + Elmelia.stackTraceToString(ex)+ex);
		}
		return false;
	}

	public final void loadInterstitial(VDOAdObject vdoAdObj, double timeout, Bitmap bitmapImage) 
	{ 
		adShowing = false;			
		this.adObject = vdoAdObj;

		// With a bitmap, the splash activity is launched first through message 2, and the fetch
		// starts right after.
		if (bitmapImage != null) 
		{
			interstitial = true;
			VDO.pendingBitmap = bitmapImage;

			VDO.interstitialWillShow(vdoAdObj);

			Message msg = new Message();
			msg.what = 2;
			handler.sendMessageAtFrontOfQueue(msg);
		}
		// -1 and null are placeholders; AdFetcher adds locBot and bannerSize only for banners.
		startLoadingAds(vdoAdObj, timeout, -1, null);
	}

	public final void loadBanner(VDOAdObject vdoAdObj, double timeout, String bannerSize, int locBot, VDOBannerView vdoBanner) 
	{ 	
		// The type is forced to banner so that AdFetcher builds a vdobanner request with
		// bannerSize and locbot.
		vdoAdObj.setAdTypeForObject(VDO.AD_TYPE_BANNER);
		adShowing = false;

		if(vdoBanner==null)
		{
			Elmelia.Logger.debug(this, "listener==null");
			Elmelia.Logger.debug(this, "listener==null");
		}
		else
		{
			Elmelia.Logger.debug(this, "listener<>null");
			Elmelia.Logger.debug(this, "listener<>null");
		}

		this.bannerView = vdoBanner;
		this.adObject = vdoAdObj;
		interstitial = false;

		Elmelia.Logger.debug(this, "startLoadingBanner");
		Elmelia.Logger.debug(this, "startLoadingBanner");
		startLoadingAds(vdoAdObj, timeout, locBot, bannerSize);
	}

	public final void onPlayingStateChanged(boolean adPlaying)
	{
		// Non-banner results are ignored unless adReady is set.
		if (this.adReady || adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
		{	
			Message msg = new Message();

			// Not playing: an interstitial sends code 6 to VDO.handler once and then drops that
			// handler, or sets pendingInit if there is none. Other ads post code 7 to this
			// loader's own handler.
			if (!adPlaying)
			{
				if (interstitial)
				{
					msg.what = 6;
					if (VDO.handler != null)
					{
						VDO.handler.sendMessageAtFrontOfQueue(msg);
						VDO.handler = null;
					} 
					else
					{
						VDO.pendingInit = true;
					}
				}
				else
				{
					msg.what = 7;
					handler.sendMessageAtFrontOfQueue(msg);
				}
				adShowing = false;
			}
			else 
			{
				// For example, a non-interstitial in-app video while hasTempLinearAds(false) is
				// true skips showing and dispatches an ad event instead.
				if(adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER || interstitial || !AdHelper.hasTempLinearAds(false))
				{
					msg.obj = adBundle;
					msg.setData(adBundle);

					if (interstitial) 
					{
						if (VDO.handler != null)
						{
							msg.what = 5;
							VDO.handler.sendMessageAtFrontOfQueue(msg);
							VDO.handler = null;
						}
						else 
						{
							VDO.pendingInit = true;
						}
					}
					else 
					{
						// Code 3 passes the bundle to the banner view; code 1 launches
						// VDOWebActivity with the bundle as extras.
						if(adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
							msg.what = 3;
						else
							msg.what = 1;

						handler.sendMessageAtFrontOfQueue(msg);
					}
				}
				else
					AdHelper.dispatchAdEvent(adObject, -1, false, false);
			}
		}
	}


	/**
	 * Runs on the parsing thread. Posting to handler moves the state change onto the handler's
	 * thread. The bundle keys match those that AdMessageHandler reads for codes 1 and 4.
	 */
	public final void onAdParsed(boolean parsed, AdData data)
	{
		if (parsed) 
		{
			try 
			{
				Bundle adDataBundle = new Bundle();
				adDataBundle.putString("AdData",data.adContent);
				adDataBundle.putString("vdoTransparentView", data.transparentView);
				adDataBundle.putString("vdoTitle", data.title);
				adDataBundle.putString("skBtnLoc", data.skipButtonLoc);
				adDataBundle.putString("skBarLoc", data.skipBarLoc);
				adDataBundle.putString("animationID", data.animationId);
				adDataBundle.putString("vdoAlpha",data.alpha);
				adDataBundle.putString("skipas",data.skipAfter);
				adDataBundle.putString("FormatType", "interstitial");
				adDataBundle.putBoolean("status", parsed);

				Message newmsg = new Message();
				newmsg.setData(adDataBundle);
				newmsg.what = 8;
				handler.sendMessageAtFrontOfQueue(newmsg);	      
			}
			catch (Exception ex) 
			{
				Elmelia.Logger.debug(this, "Exception in adParseStatus" +Elmelia.stackTraceToString(ex)+ex);
			}
		}
		else 
		{
			//this is the case when there is failure during parsing, just sending a msg to same thread; 	
			Message newmsg = new Message();
			// Code 9 carries no data; the handler only clears adShowing and reports not playing.
			newmsg.setData(null);
			newmsg.what = 9;
			handler.sendMessageAtFrontOfQueue(newmsg);	      
		}
	}

	/**
	 * A completed fetch needs nothing more here, because its parse result arrives separately
	 * through onAdParsed. A failed fetch becomes a parse failure, but only when adReady is set.
	 */
	public final void onFetchComplete(boolean completed, String adTypeName)
	{
		if(completed)
		{
			new String(adTypeName);
		}
		else
		{
			if (this.adReady)
				onAdParsed(false, null);
		}
	}

	/**
	 * Returns the connectivity state. When offline, it also notifies VDO for the given type; a
	 * pre-app video, for example, calls VDO.noPreApp.
	 */
	public final boolean checkConnection(VDOAdObject vdoAdObj) 
	{
		boolean available = isOnline();
		if (!available) 
		{
			if (vdoAdObj.returnAdtypeForObject() == VDO.AD_TYPE_PRE_APP_VIDEO)
				VDO.noPreApp(vdoAdObj);
			else if (vdoAdObj.returnAdtypeForObject() == VDO.AD_TYPE_IN_APP_VIDEO) 
				VDO.noInApp(vdoAdObj);
			else if (vdoAdObj.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
				VDO.noBanner(this.bannerView);
		}
		return available;
	}
}
