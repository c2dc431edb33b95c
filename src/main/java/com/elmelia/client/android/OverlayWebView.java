/*
 * Banner WebView that turns the first loadUrl after a touch-up into a click. It puts the URL under
 * clickurl in bannerArgs, marks the banner expanded and sends it a what=4 message instead of
 * loading. When AdHelper.hasTempLinearAds(true) is true, the URL is dropped and clickPending stays
 * set.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.WebView;

final class OverlayWebView extends WebView {

	
	private AdOverlayView owner;
	OverlayWebView(AdOverlayView adOverlayView, Context context) {
		super(context);
		owner = adOverlayView;
	}
	
	@Override
	public final void loadUrl(String url) {

		if (owner.clickPending) {
			if (!AdHelper.hasTempLinearAds(true)) {
				final Message clickMessage = new Message();
				clickMessage.what = 4;
				owner.bannerArgs.putString("clickurl", url);
				clickMessage.setData(owner.bannerArgs);
				owner.banner.setExpandState(true);
				owner.banner.sendMessage(clickMessage);
				owner.clickPending = false;
			}
		} else
			super.loadUrl(url);
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			owner.clickPending = true;
		return super.onTouchEvent(event);
	}

}
