package com.elmelia.client.android;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

final class ClearingWebView extends WebView
{
	@Override
	public final void loadUrl(String s)
	{
		clearView();
		super.loadUrl(s);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent)
	{
		motionevent.getAction();
		return super.onTouchEvent(motionevent);
	}

	ClearingWebView(AdOverlayView adoverlayview, Context context)
	{
		super(context);
	}
}
