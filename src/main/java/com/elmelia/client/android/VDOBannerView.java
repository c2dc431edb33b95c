/*
 * Lays out a banner ad in a fixed-size RelativeLayout. Construction maps the size string to a dp
 * layout and starts loading through a banner VDOAdObject. adParseStatus later supplies the parsed
 * extras and a message handler, and the ad is drawn in an AdOverlayView on attach. The expansion
 * state set by setExpandState decides whether VDO.closeAd closes the banner.
 */
package com.elmelia.client.android;

import com.elmelia.client.android.Elmelia.Logger;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * VDOBanner: API for displaying banner ads.
 * 
 */
public class VDOBannerView extends RelativeLayout{

	private Context context;
	private Bundle extras;
	private LayoutParams layoutParams;
	private AdOverlayView adView;
	private boolean expanded;
	private Handler messageHandler;
	private VDOAdObject adObject;

	private VDOBannerView(Context context, AttributeSet attrs,int defStyle,String size, int rate_limit) {
		super(context, null, 0);
		this.context = context;
		
		// Until an api key is stored, the view is hidden and adObject stays null, so attaching
		// only reports noBanner.
		if ( !VDO.isInitialized(getContext().getApplicationContext()) ) {
			setVisibility(View.INVISIBLE);
		} else {

			// Sizes match ignoring case, and lowercase "300x50" also gets the 320x48 standard
			// layout. size is set to the matching constant before loading.
			if(size.equalsIgnoreCase(VDO.STANDARD_BANNER) || size.equals("300x50")){
				size = VDO.STANDARD_BANNER;
				layoutParams = new LayoutParams(dpToPx(320),dpToPx(48));
			}else if(size.equalsIgnoreCase(VDO.RECTANGLE_BANNER)){
				size = VDO.RECTANGLE_BANNER;
				layoutParams = new LayoutParams(dpToPx(300),dpToPx(250));
			}else if(size.equalsIgnoreCase(VDO.MINI_VDO_BANNER)){
				size = VDO.MINI_VDO_BANNER;
				layoutParams = new LayoutParams(dpToPx(320),dpToPx(75));
			}

			adObject = new VDOAdObject(context,size,rate_limit,this);
			setLayoutParams(layoutParams);
		}
	}

	public VDOBannerView(Context context,String size,int rate_limit) {
		this(context, null, 0,size,rate_limit);
	}

	private int dpToPx(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 75 dp at density 1.5 is 112.5, and adding 0.5 gives 113.
		return (int) (dp * scale + 0.5f);
	}

	public void adParseStatus(Boolean parseStatus,Bundle bundle, Handler handler){
		// Extras are copied only on success, but the handler is always kept. If the view is
		// already attached and empty, the ad is drawn now; the child count check stops a second
		// overlay.
		if(parseStatus){
			extras = new Bundle(bundle);
		}

		messageHandler = handler;
		if(parseStatus && isAttachedToWindow() && getChildCount() == 0)
			onAttachedToWindow();
	}

	/*
	 * @abstract allows user to close the currently playing banner.
	 */
	public void closeCurrentBanner() {
		VDO.activity.finish();
	}

	public void displayedBanner(){
		VDO.displayedBanner(this);
	}

	public boolean isBannerExpanded(){
		return expanded;
	}

	public void noBanner() {
		VDO.noBanner(this);
	}

	@Override
	protected void onAttachedToWindow() {
		Logger.debug(this, "onAttachedToWindow()");
		Logger.debug(this, "onAttachedToWindow()");

		// The ad is rendered on attach, or by adParseStatus when it arrives while attached, not at
		// construction. It uses the AdData string from the extras saved by adParseStatus.
		if(adObject != null && adObject.isAdReady()){

			Logger.debug(this, "bannerObject  AdReady()");
			Logger.debug(this, "bannerObject  AdReady()");
			Logger.debug(this, "showBannerAd");
			Logger.debug(this, "showBannerAd");
			adView= new AdOverlayView(this.context,null,extras);
			adView.banner=this;
			addView(adView);
			String adDataText = (String) extras.get("AdData");
			adView.loadContent(adDataText,false);

		}else {
			Logger.debug(this, "bannerObject not AdReady()");
			Logger.debug(this, "bannerObject not AdReady()");
			noBanner();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the children lets a later attach add a fresh overlay.
		removeAllViews();
		if (adView != null) {
			adView.destroyWebView();
		}
	}

	public void sendMessage(Message msg) {
		// messageHandler is null until adParseStatus has run.
		messageHandler.sendMessage(msg);
	}
	

	public void setExpandState(boolean bannerExpandState) {
		expanded = bannerExpandState;
	}

}
