/*
 * WebView that clears its shown content before each loadUrl, so a new page does not appear over
 * the old one; touches pass through unchanged.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

final class ClearingWebView extends WebView
{
	@Override
	public final void loadUrl(String url)
	{
		clearView();
		super.loadUrl(url);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		event.getAction();
		return super.onTouchEvent(event);
	}

	ClearingWebView(AdOverlayView adOverlayView, Context context)
	{
		super(context);
	}
}
