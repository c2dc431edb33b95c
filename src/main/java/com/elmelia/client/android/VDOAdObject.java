/*
 * Represents one requested ad and drives its own AdController. loadAd only loads, loadAndDisplayAd
 * loads with display requested, and displayAd plays a loaded ad. Each of them first asks the
 * controller whether this object may proceed. The playing flag changes only through
 * setPlayingstate.
 */
package com.elmelia.client.android;

import com.elmelia.client.android.Elmelia.Logger;
import android.content.Context;
import android.graphics.Bitmap;

public class VDOAdObject {

	private Context context;
	private AdController adController;
    private int adType; 
	private boolean adPlaying;
    
    VDOAdObject(Context context, int adtype){
    	this.context = context;
    	adController = new AdController(this.context);
    	this.adType = adtype;
    }
    
    /**
     * The banner constructor starts loading at once with a fixed 3.0 timeout. The other constructor
     * waits for loadAd or loadAndDisplayAd.
     */
    VDOAdObject(Context context,String size, int rate_limit, VDOBannerView banner){
    	this.context = context;
    	adController = new AdController(this.context);
    	this.adType = VDO.AD_TYPE_BANNER;

    	Logger.debug(this, "VDOAdObject banner");

    	Logger.debug(this, "VDOAdObject banner");
		this.adController.timeout = 3.0;
		this.adController.load(this, adController.timeout, size, rate_limit, banner);
    }
    
	public void closeCurrentAd() {
		// Requires VDO.activity to be a VDOWebActivity, or the cast or the call fails. The helper
		// is marked skipped before the activity finishes.
		VDOWebActivity activityObj = (VDOWebActivity)VDO.activity;
		activityObj.setExitStatus(true);
		VDO.activity.finish();
	}
	
	public void displayAd() {
		if (!adController.isAvailable(this))
			return;
		
		if ( isAdReady() ) {
			adController.displayRequested = true;
			adController.play(true);
		} else {
			// An ad that is not ready is reported through dispatchAdEvent instead of being played.
			AdHelper.dispatchAdEvent(this, -1, false, false);
		}

	}
	
	public boolean isAdPlaying() {
		return this.adPlaying == true;
	}
	
	public boolean isAdReady() {
		return adController.ready == true;
	}
	
	public int loadAd(double timeout) {

		// A timeout equal to the AdHelper minimum is accepted; only smaller ones are rejected.
		// VDO_API_SUCCESS is also returned when the controller refuses, so it does not prove that
		// a load began.
		if (timeout < AdHelper.getAdTimeout() ) {
			return VDO.VDO_API_INCORRECT_TIMEOUT;
		}
		
		if (!adController.isAvailable(this))
			return VDO.VDO_API_SUCCESS;
		
		adController.displayRequested = false;
		adController.timeout = timeout;
		adController.load(this, adController.timeout, null);
		
		return VDO.VDO_API_SUCCESS;
	}

	public int loadAndDisplayAd(Bitmap bitmap, double timeout) {

		if (timeout < AdHelper.getAdTimeout() ) {
			return VDO.VDO_API_INCORRECT_TIMEOUT;
		}
		
		if (!adController.isAvailable(this))
			return VDO.VDO_API_SUCCESS;

		// With a bitmap and temporary linear ads present, the load is skipped and an event is
		// dispatched instead. A null bitmap always loads.
		if (bitmap != null && AdHelper.hasTempLinearAds(true) ) {
			AdHelper.dispatchAdEvent(this, -1, false, false);
		} else {
			adController.displayRequested = true;
			adController.timeout = timeout;
			adController.load(this, adController.timeout, bitmap);
		}
		
		return VDO.VDO_API_SUCCESS;
	}

	public int returnAdtypeForObject(){
		return adType;
	}
	
	public void setAdTypeForObject(int adTypeValue){
		adType=adTypeValue;
	}
	
	public void setPlayingstate(boolean state){
    	this.adPlaying = state;
    }
}
