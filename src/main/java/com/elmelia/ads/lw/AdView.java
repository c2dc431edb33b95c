/*
 * Shows a fetched HTML ad inside a RelativeLayout and can refresh it on a timer. loadAd first
 * makes sure AppResolverData holds an "adURL" entry, running AppResolverTask when it does not.
 * startTimerTask then builds the fetch URL and either fetches once or schedules repeated fetches
 * on the UI thread. fetchAd starts an AdFetcherTask only when no fetch is in progress.
 * doAfterFetchAd takes a fetched AdConfig, builds a new MRAID or plain WebView as the config says,
 * loads the HTML and keeps it hidden until loading reaches 100, when it replaces the previous ad.
 * mIsRefreshing, the timer and the two WebView fields are the state these steps share.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elmelia.ads.lw.mraid.MraidView;
import com.elmelia.ads.lw.mraid.MraidView.ExpansionStyle;
import com.elmelia.ads.lw.mraid.MraidView.NativeCloseButtonStyle;
import com.elmelia.ads.lw.mraid.MraidView.PlacementType;
import com.elmelia.ads.lw.mraid.MraidView.OnCloseListener;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AdView extends RelativeLayout implements Ad
{

    AdSize mAdSize;
    Activity mActivity;
    private AdFetcherTask mAdFetcher;
    private boolean mIsReady = false;
    private boolean mIsRefresh = false;
    private Timer timer;      
    private String targetParams;
    private int adRefreshTime;
	/**
	 * Static, so each constructed AdView replaces it, and the static leaveApp reaches the listener
	 * of the most recently constructed view.
	 */
	private static DismissListener dismissListener;
    private String mAdUnitId;
    private AdConfig mAdConfig; 
    AdListener mAdlistener;
    /**
     * mAdWebView is the view being loaded or shown; mOldAdWebView is the one on screen until the
     * new one reaches full progress.
     */
    WebView mAdWebView,mOldAdWebView;
    /**
     * Guards fetchAd: true from the start of a fetch until it fails, the new WebView reports
     * progress 100 or the view is detached.
     */
    boolean mIsRefreshing = false;
    
    /**
     * Set only by the XML constructor; it stays null for views built in code, so loadAd then adds
     * no test devices.
     */
    private Set<String> testDevices;

    public AdView(Activity activity, AdSize adSize, String adUnitId)
    {     
    	// The view is built on the application context, while mActivity keeps the activity for the
    	// tasks and for posting to the UI thread.
    	super(activity.getApplicationContext());
    	setViewLayoutParams();
    	this.mActivity = activity;
    	mAdUnitId = adUnitId;
    	mAdSize = adSize;
    	dismissListener = new DismissListener();     
    	
    	AdUtil.initializeSDK(mAdUnitId, activity);
    	
    }

    public AdView(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		setViewLayoutParams();
		dismissListener = new DismissListener();  
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) context;

		mAdUnitId = getString("adUnitId", attrs);
		// A missing or empty adUnitId and an unrecognised adSize both stop construction with a
		// RuntimeException.
		if (mAdUnitId == null || mAdUnitId.equals("")) {
			throw new RuntimeException("Required XML attribute \"adUnitId\" missing");
		}
		
		String adSizeValue = getString("adSize", attrs);
		AdUtil.log("lwAdSDK","adSizeValue in AttributeSet: "+adSizeValue);
		
		mAdSize = getAdSize(adSizeValue);
		if (mAdSize == null) {
			throw new RuntimeException("Attribute \"adSize\" invalid: " + adSizeValue);
		}
		
		boolean loadOnCreate = getBool("loadAdOnCreate", attrs);
		AdUtil.log("lwAdSDK","loadAdOnCreate in AttributeSet: "+loadOnCreate);
		
		testDevices = getDeviceSet("testDevices", attrs);
		// The XML token TEST_EMULATOR is stored as "emulator"; other entries stay as written.
		if (testDevices.contains("TEST_EMULATOR")) {
			testDevices.remove("TEST_EMULATOR");
			testDevices.add("emulator");
		}
		
		AdUtil.log("lwAdSDK","mAdUnitId in AttributeSet: "+mAdUnitId);
		AdUtil.initializeSDK(mAdUnitId, context);

		if (loadOnCreate) {
			AdRequest request = new AdRequest();
			// getDeviceSet never returns null, so in this constructor the check always passes.
			if (testDevices != null) {
				request.setTestDevices(testDevices);
			}
			loadAd(request);
		}
	}

    @SuppressLint("SetJavaScriptEnabled")
    private void createWebView(Context ctx,AdSize adSize)
    {
    	// Blocks fetchAd from starting another fetch until this view reports progress 100.
    	mIsRefreshing = true;
    	if(mAdConfig.isMraid())
    	{
    		// IAB_MRECT gets an interstitial placement with expansion disabled and an
    		// ad-controlled close button; every other size uses the default MraidView.
    		if(mAdSize != AdSize.IAB_MRECT){
    			mAdWebView = new MraidView(ctx);
    		}else{
    			mAdWebView = new MraidView(ctx, ExpansionStyle.DISABLED, NativeCloseButtonStyle.AD_CONTROLLED, PlacementType.INTERSTITIAL);
    		}
    		
    		setLayoutParams();
		 
			WebSettings settings = mAdWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   	
			
			// The new view is added next to the one on screen, which stays visible until the new
			// one finishes loading.
			addView(mAdWebView);
			
			((MraidView)mAdWebView).setOnCloseListener(new OnCloseListener() 
			{
	             public void onClose(MraidView webView, MraidView.ViewState newViewState) 
	             {
	            	 // On close, non-MRECT ads are resized back to their fixed slot size and laid
	            	 // out again; the MRECT ad is hidden instead.
	            	 if(mAdSize != AdSize.IAB_MRECT) 
	            	 {
	            		 setLayoutParams();
	            		 mAdWebView.invalidate();
	            		 mAdWebView.requestLayout();
	            		 AdUtil.log("lwAdSDK", "Mraid onclose called: newViewState=>" + newViewState);
	            		 
	            	 }
	            	 else
	            	 {
	            		 mAdWebView.setVisibility(View.GONE);
	            	 }
	             }
	         });
    	}
    	else
    	{
    		mAdWebView = new AdWebView(ctx,adSize);
			
    		AdUtil.log("lwAdSDK","mAdWebView: "+mAdWebView);
    		
    		setLayoutParams();
    		
    		addView(mAdWebView);
    	}
    	
    	// Hidden until onProgressChanged reports 100, so a half-loaded ad is never shown in place
    	// of the previous one.
    	mAdWebView.setVisibility(View.GONE);
		mAdWebView.setWebChromeClient(new WebChromeClient() 
		{
			@Override
			public void onProgressChanged(WebView view, int progress) 
			{
				if(progress == 100)
				{
					AdUtil.log("lwAdSDK","banner loaded");
					mIsRefreshing = false;
					mAdWebView.setVisibility(View.VISIBLE);
					// Removes and destroys the previous ad only now (not the shown one again on a
					// repeated 100); the current view becomes the one replaced next time.
					if(mOldAdWebView != null && mOldAdWebView != mAdWebView)
					{
						removeView(mOldAdWebView);
						mOldAdWebView.destroy();
					}
					mOldAdWebView = mAdWebView;
				}
			}
		});
    }
    

    final void fetchAd(String adfetchURL)
    {
    	// Drops the call while a fetch or load is running, so timer ticks that arrive during a
    	// slow load are skipped rather than queued.
    	if(mIsRefreshing == false)
    	{
    		mIsRefreshing = true;
    		mAdFetcher = new AdFetcherTask(mActivity, this,mAdlistener,mAdSize);
    		mAdFetcher.execute(adfetchURL);
    	}
    }
    
    
    private AdSize getAdSize(String adSizeValue)
    {
        // Exact, case-sensitive match; null or any other string gives null, which the XML
        // constructor turns into an exception.
        return 
                "BANNER".equals(adSizeValue) ? AdSize.BANNER :
                "SMART_BANNER".equals(adSizeValue) ? AdSize.SMART_BANNER :
                "IAB_MRECT".equals(adSizeValue) ? AdSize.IAB_MRECT :
                "IAB_BANNER".equals(adSizeValue) ? AdSize.IAB_BANNER :
                "IAB_LEADERBOARD".equals(adSizeValue) ? AdSize.IAB_LEADERBOARD :
                "EXPANDABLE_BANNER".equals(adSizeValue) ? AdSize.EXPANDABLE_BANNER :
                null;
    }
    
    private boolean getBool(String param, AttributeSet attr) 
    {
        // A missing attribute reads as false.
        return attr.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.elmelia.ads.lw", param, false);
    }
    
    private Set<String> getDeviceSet(String param,AttributeSet attr) 
    {
    	String value = getString(param,attr);
    	
    	AdUtil.log("lwAdSDK","testDevices in AttributeSet: "+value);
    	
    	Set<String> deviceSet = new HashSet<String>();
        
    	if (value != null) 
    	{
            // For example "abc, ,def" gives the set {abc, def}: entries are trimmed and empty ones
            // dropped; a missing attribute gives an empty set.
            String[] devices = value.split(",");
            for(String device:devices) {
                String trimmed = device.trim();
                if (trimmed.length() != 0) {
                    deviceSet.add(trimmed);
                }
            }
        }
        
        return deviceSet;
	}
    
    private String getString(String param, AttributeSet attr) 
    {
        return attr.getAttributeValue("http://schemas.android.com/apk/lib/com.elmelia.ads.lw", param);
    }
    
    /**
     * Does nothing until an AdView has been constructed, and no callback runs while that view has
     * no AdListener.
     */
    public static void leaveApp() {   	
    	if(dismissListener!= null)
    		dismissListener.leaveApp();
    }
    
    public class DismissListener {
		
		public void leaveApp() {
	        if(mAdlistener!=null)
	        	mAdlistener.onLeaveApplication(AdView.this);
		}
	}
    
    final void setLayoutParams() 
    {
        // Converts the ad size to pixels: a size of 320 by 50 at density 1.5 gives a 480 by 75
        // pixel slot, centred horizontally; the int casts truncate fractions.
        float density = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = new LayoutParams((int) (mAdSize.getWidth() * density),(int) (mAdSize.getHeight() * density));
        lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mAdWebView.setLayoutParams(lp);
    }
    
    private void setViewLayoutParams()
	{
    	// The container spans the parent's width and wraps its height, with a black background
    	// around the centred ad.
    	setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.BLACK);
	}

    final void startTimerTask()
    {
    	try
    	{
    		// Each timer keeps the URL built when it was created, so later loadAd calls while it
    		// runs do not change what it fetches.
    		final String adFetchURL = UrlBuilder.getAdFetchURL(mAdUnitId, mActivity,mAdSize,targetParams);
    		
    		try{
    			// If the key is absent, the null result fails on unboxing and the catch keeps the
    			// previous adRefreshTime (0 at first); a non-Integer value reads as 0.
    			adRefreshTime = AppResolverData.getConfigurationInteger("refreshRate");
    		}catch (Exception e) {
    			AdUtil.log("lwAdSDK","error fetching adRefreshTime from AppResolver Data");
			}
    		
    		// Only BANNER ads with a rate of at least 30 seconds refresh; a rate of 45 gives a
    		// 45000 ms period. mIsRefresh is not cleared anywhere in this class, so once set,
    		// later calls keep the timer path.
    		if (adRefreshTime >= 30 && mAdSize == AdSize.BANNER)
    		{
    			mIsRefresh = true;
    		}
    		
    		if(mIsRefresh)
    		{
    			// Only one timer runs per view, so repeated loadAd calls do not add schedules;
    			// stopLoading and detaching drop it, so a later loadAd starts a new one.
    			if(timer == null)
    			{
    				timer = new Timer();    
    				TimerTask timerTask = new TimerTask() 
    				{ 
    					@Override 
    					public void run() 
    					{ 
    						// TimerTask runs on the timer's own thread, so the fetch is posted to
    						// the UI thread, where the views are created.
    						mActivity.runOnUiThread(new Runnable()
    						{
    							public void run()
    							{
    								AdUtil.log("lwAdSDK","Refresh ad called");
    								
    								fetchAd(adFetchURL);
    							}
    						});
    					}
    				};
    				
    				// The first fetch happens immediately.
    				timer.schedule(timerTask, 0, adRefreshTime*1000);
    			}
    		}else
    		{
    			// Single fetch; it is skipped if a fetch or load is already in progress.
    			fetchAd(adFetchURL);
    		}	
    	}catch(Exception e)
    	{
    		AdUtil.log("lwAdSDK", "Error in startTimerTask");
    		e.printStackTrace();
    	}
    }
    
    protected void doAfterFetchAd(final AdConfig adConfig)
    {
    	AdUtil.log("lwAdSDK", "doAfterFetchAd called in AdView, adConfig is: "+adConfig);
    	// mIsReady turns true with the first fetched config and is not reset in this class.
    	mIsReady = true;

    	this.mAdConfig = adConfig;
    	
    	createWebView(mActivity,mAdSize);
    	
    	if(mAdConfig.isMraid())
    	{
    		AdUtil.log("lwAdSDK","Loading ad in mraid webView");
    		
    		((MraidView)mAdWebView).loadHtmlData(mAdConfig.getAdHtml());
    	}
    	else
    	{
    		AdUtil.log("lwAdSDK","Loading ad in simple webView");
    		
    		// With a null base URL, WebView uses about:blank as the page origin.
    		mAdWebView.loadDataWithBaseURL(null, mAdConfig.getAdHtml(), "text/html", "UTF-8",null);
    	}
    }


	@Override
	public boolean isReady() 
	{
		return mIsReady;
	}
	
	@Override
	public void loadAd(AdRequest request)
	{
		// A null entry means the configuration has not been loaded yet, so AppResolverTask fetches
		// it first and startTimerTask runs in its completion callback.
		String adURL = AppResolverData.getConfiguration("adURL");
		
		// Devices from the XML attribute are added to every request, including requests the caller
		// builds.
		if(testDevices!= null && request != null)
		{
			for(String device : testDevices)
				request.addTestDevice(device);
		}
		
		targetParams = AdUtil.getFinalTargetParams(request,mActivity);
		
		if(adURL == null)
		{
			AppResolverTask adInitTask = new AppResolverTask(mActivity, this,mAdlistener);
			adInitTask.setInitCompleteListener(new AppResolverTask.AdInitCompleteListener() 
			{
				@Override
				public void onInitComplete() {
					startTimerTask();
				}
			});
			adInitTask.execute(mAdUnitId);
		}
		else
		{
			AdUtil.log("lwAdSDK", "AdInitTask already called");
			startTimerTask();
		}
	}

	@Override
    protected void onDetachedFromWindow() 
	{
        AdUtil.log("lwAdSDK", "AdView detached from window");
        // Removes and destroys the views (the shown ad too while a new one loads) and cancels the
        // refresh timer.
        this.removeAllViews();
        if (mAdWebView != null) {
        	mAdWebView.destroy();
        }
        if (mOldAdWebView != null && mOldAdWebView != mAdWebView) {
        	mOldAdWebView.destroy();
        }
        // Clearing the flag lets a fetch start again if the view is attached and loadAd is called
        // later.
        mIsRefreshing = false;
        if (timer != null) {
        	timer.cancel();
        	timer = null;
        }
        super.onDetachedFromWindow();
    }
	
	
	@Override
	public void setAdListener(AdListener listener)
	{
		this.mAdlistener = listener;
	}
	
	@Override
	public void stopLoading() 
	{
		// Only the refresh timer is cancelled; a fetch already under way is not stopped here, and
		// mIsRefresh stays set.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
