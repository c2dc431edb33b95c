/*
 * A WebView for plain, non-MRAID ads that takes its measured size from an AdSize rather than from
 * the parent. The two-argument constructor turns JavaScript on, makes the background transparent
 * and installs an AdWebViewClient. onMeasure then uses the stored size, and setAdSize changes it
 * and asks for a new layout.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebView extends WebView{

	private AdSize mAdSize;
	
	public AdWebView(Context context) {
		super(context);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public AdWebView(Context context,AdSize adSize) {
		super(context);
		
		mAdSize = adSize;
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings settings = getSettings();
		settings.setSupportMultipleWindows(false);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		
		// The context must be an Activity for this cast; AdView passes its mActivity.
		this.setWebViewClient(new AdWebViewClient((Activity) context));
        
		// AdView installs its own chrome client after construction, which replaces this one.
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
    	if (this.isInEditMode()) 
    	{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} 
    	else 
    	{
    		
    		// Without a size (one-argument constructor), or in the layout editor, normal measuring
    		// applies.
    		if (mAdSize == null) 
    		{
    			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		} 
    		else 
    		{
    			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                float density = metrics.density;
                // Full-width sizes take the screen width in pixels and auto-height sizes the
                // screen height; other sides are dp times density, so 50 at density 2.0 gives 100
                // pixels.
                setMeasuredDimension(mAdSize.isFullWidth() ? metrics.widthPixels : (int) (mAdSize.getWidth() * density), (int) (mAdSize.isAutoHeight() ? metrics.heightPixels : mAdSize.getHeight() * density));
		    }
	    }
	}
	
   public synchronized void setAdSize(AdSize size) 
   {
      this.mAdSize = size;
      // requestLayout makes onMeasure run again with the new size.
      this.requestLayout();
   }
}
