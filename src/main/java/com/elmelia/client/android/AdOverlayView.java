/*
 * Shows an HTML ad in a WebView, either for an activity (interstitial) or in a plain context
 * (banner). The interstitial switches between two states. State 1 is an overlay: a close button
 * sits over a page that fills the height below the status bar. State 2 adds a top bar with a
 * title, a spinner and a Done button, and pushes the page below it. The WebViewClient picks the
 * state on each navigation from a transparent-view flag in the URL's query. The buttons leave
 * through exitToListener, whose slide-out ends in destroyWebView and onExit. A timeout posted by
 * the constructor reaches destroyWebView and onExit directly.
 */
package com.elmelia.client.android;

import com.elmelia.client.android.Elmelia.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AdOverlayView extends RelativeLayout implements ImageCallback, JsCallback {
	/**
	 * Created in a field initializer, so it is bound to the constructing thread's looper;
	 * onImageLoaded hands it the downloaded close-button bitmap as a what=1 message.
	 */
	private Handler imageHandler = new ImageHandler();
	Activity activity;
	Context context;

	/**
	 * Destroys the web view and reports onExit(true); it is posted once as the overall timeout and
	 * again 2 seconds after the page navigates to gotoapp:.
	 */
	Runnable gotoAppTask = new WebViewDestroyer();
	AdActivityBase listener;

	Button doneButton, closeButton;
	private ProgressBar progressBar;
	DisplayMetrics metrics;
	private RelativeLayout.LayoutParams webParams;
	LayoutParams doneParams, closeParams;
	private RelativeLayout.LayoutParams barParams;
	View progressView, doneView;
	WebView webView;
	RelativeLayout bottomBar;
	/**
	 * Set once the delayed close task has added the button; onImageLoaded then ignores late
	 * bitmaps.
	 */
	boolean closeButtonShown;

	Bundle args;
	/**
	 * state is 0 for a banner, 1 for the overlay and 2 for the bar layout; collapse and expand act
	 * only from the opposite state.
	 */
	int state, statusBarHeight;
	private int animState;
	private int barHeight, timeout;
	/**
	 * Timeouts are in seconds; a configured value under minTimeout is replaced by defaultTimeout.
	 */
	private int minTimeout = 50;
	Bundle bannerArgs = null; //This is used for Banner Ads

	private int defaultTimeout = 60;
	private String title;
	VDOBannerView banner;
	Handler handler = new Handler();
	String adType = null;

	/**
	 * Seconds before the close button and the skip swap are shown.
	 */
	private int skipDelay = 0;
	/**
	 * Set by OverlayWebView on touch-up so that its next loadUrl is treated as a click.
	 */
	boolean clickPending = false;
	boolean skipEnabled = false;

	/**
	 * Starts as the vdoTransparentView extra and is rewritten by handleOverlayUrl on every
	 * interstitial navigation.
	 */
	private Boolean overlay = false;


	AdOverlayView(Activity activity, Bundle args, AdActivityBase listener) {
		super(activity);
		Logger.debug(this, "activity");
		Logger.debug(this, "activity");
		Logger.debug(this, "activity");
		Logger.debug(this, "activity");
		Logger.debug(this, "activity");
		// For example, a setTimeout of 30 falls back to 60, while 90 is kept; the value is in
		// seconds, hence the factor of 1000 below.
		if(VDO.setTimeout < minTimeout) {
			this.timeout = defaultTimeout;

		}
		else {
			this.timeout = VDO.setTimeout;
		}

		// Posted before any view exists, so the ad is torn down and onExit(true) reported after
		// the timeout even if the user never acts.
		handler.postDelayed(gotoAppTask, timeout * 1000);
		this.activity = activity;
		adType = "interstitial";
		this.listener = listener;
		// This copy is what OverlayRevealTask passes to onResult once the entry animation ends.
		this.args = new Bundle(args);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		//Get all parameter values
		if(args.get("vdoTitle") != null) {
			this.title = (String)args.get("vdoTitle");
		} else {
			this.title = AdHelper.getAdTitle();
		}

		int closeButtonLoc = AdHelper.getCloseButtonLoc();
		if(args.get("skBtnLoc") != null) {
			closeButtonLoc = Integer.parseInt((String)args.get("skBtnLoc"));
		}


		int bar = AdHelper.getBarLocation();
		if(args.get("skBarLoc") != null) {
			bar = Integer.parseInt((String)args.get("skBarLoc"));
		}

		int anim = AdHelper.getAnimationId();
		if(args.get("animationID") != null) {
			anim = Integer.parseInt((String)args.get("animationID"));
		}

		double alpha = AdHelper.getAlpha();
		if(args.get("vdoAlpha") != null) {
			alpha = Double.parseDouble((String)args.get("vdoAlpha"));
		}
		skipDelay = AdHelper.getSkipAfter();
		if(args.get("skipas") != null) {
			skipDelay = Integer.parseInt((String)args.get("skipas"));
		}

		if(args.get("vdoTransparentView") != null)
			overlay = Boolean.parseBoolean((String)args.get("vdoTransparentView"));
		else overlay = false;	
		// Overlay start: the page gets the full height below the status bar and the close button
		// appears after skipDelay; expand() does nothing here because it only acts from state 2.
		if(overlay) {
			state = 1;
			setupLayout(true);
			createWebView(this.activity);
			configureWebView();
			addView(this.webView, this.webParams);
			webView.setBackgroundColor(Color.BLACK);
			setId(1233);
			this.addCloseButton();
			expand();
		} else {
			// Bar start: animateDoneBar must run before the BELOW rule, because it builds the bar
			// and gives it its id; collapse() does nothing here because state is already 2.
			state = 2;
			setupLayout(false);
			createWebView(this.activity);
			configureWebView();
			animateDoneBar(true, true);
			webParams.addRule(RelativeLayout.BELOW, bottomBar.getId());
			addView(this.webView, this.webParams);
			webView.setBackgroundColor(Color.BLACK);
			setId(1232);
			collapse();
		}


		// animState 0 selects the slide-up entry here and the matching slide-down exit in
		// exitToListener.
		AdCallback adCallback = ((AdCallback) listener);
		animState = 0;
		switch(animState)
		{
		case 0:
			final AnimationSet animationSet = new AnimationSet(true);
			// The whole view rises from one own-height below while fading from half to full
			// opacity over one second; OverlayRevealListener then posts OverlayRevealTask.
			final Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(1000L); 
			

			
			animationSet.addAnimation(translateAnimation);
			
			translateAnimation.setInterpolator(new AccelerateInterpolator());
			final Animation alphaAnimation = new AlphaAnimation(0.5F, 1.0F); 
			animationSet.addAnimation(alphaAnimation);
			animationSet.setFillAfter(true);
			animationSet.setAnimationListener(new OverlayRevealListener(adCallback));
			startAnimation(animationSet);
			break;
		}

	}
	/**
	 * Banner form: activity stays null, so no bar or close button is built and intents start
	 * through context; banner must be assigned before the first page finishes, since
	 * onPageFinished calls it.
	 */
	AdOverlayView(Context context, android.widget.RelativeLayout.LayoutParams layoutParams, Bundle args) {
		super(context);
		state = 0;
		adType = "banner";
		this.context = context;
		this.webParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.bannerArgs = new Bundle(args);
		webView = new OverlayWebView(this,context);
		configureWebView();
		addView(this.webView, this.webParams);
		webView.setBackgroundColor(Color.TRANSPARENT);
		setId(1233);


	}

	private void createWebView(Activity activity) {
		webView = new ClearingWebView(this,activity);
	}

	/**
	 * Worked example on a 1280-pixel screen with a 50-pixel status bar: the overlay page is 1280 -
	 * 50 = 1230 high, and the bar layout also subtracts a 96-pixel bar, giving 1134.
	 */
	private void setupLayout(Boolean overlay) {
		statusBarHeight = AdHelper.getVisibleTop(this.activity);
		metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if(overlay) {
			webParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, -statusBarHeight + metrics.heightPixels);
			webParams.topMargin = statusBarHeight;
		} else {
			computeBarHeight();
			webParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, -(statusBarHeight + barHeight) + metrics.heightPixels);
		}
	}

	/**
	 * Opening slides the button down from 100 pixels above over 700 ms; closing slides it up 100
	 * pixels and then hides it. If no button exists yet, one is created that shows only after
	 * skipDelay.
	 */
	private void animateCloseButton(boolean open) {
		if(closeButton != null) {
			if(open) {
				closeButton.setVisibility(VISIBLE);

				final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
						Animation.ABSOLUTE, -100.0f, Animation.ABSOLUTE, 0.0f);
				translateAnimation.setDuration(700L);
				translateAnimation.setFillAfter(true);
				closeButton.startAnimation(translateAnimation);

			} else {
				final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f
						,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, 
						Animation.ABSOLUTE, -100.0f); 
				translateAnimation.setDuration(700L);
				translateAnimation.setFillAfter(true);
				closeButton.startAnimation(translateAnimation);


				translateAnimation.setAnimationListener(new CloseAnimationListener());
			}
		} else {
			//Lets create a closeButton here
			this.addCloseButton();
		}
	}

	/**
	 * The bar is built only on the first opening call; later calls just slide the existing bar in
	 * or out. It holds the spinner on the right and the title in the centre, and the Done button
	 * is added on the left later by a delayed task.
	 */
	private void animateDoneBar(boolean open, boolean collapsed) {

		if(open) {
			if(bottomBar == null) {

				//Creating as solid view
				progressBar = new ProgressBar(this.activity);
				RelativeLayout.LayoutParams objLayoutParam=new RelativeLayout.LayoutParams(30,30);
				progressBar.setLayoutParams(objLayoutParam);
				progressBar.setIndeterminate(true);
				progressBar.setClickable(false);
				progressBar.setVisibility(INVISIBLE);
				doneButton = new Button(this.activity);
				doneButton.setText("Done");
				doneButton.setTextSize(13);

				final GradientDrawable normalDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {0xaa7a9dea, 0xaa2463de});
				normalDrawable.setCornerRadius(10);

				final GradientDrawable pressedDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {0xaa2463de, 0xaa7a9dea});
				pressedDrawable.setCornerRadius(11); 

				final StateListDrawable background = new StateListDrawable(); 
				final int state_pressed[] = { android.R.attr.state_pressed }; 
				final int state_default[] = { }; 
				background.addState(state_pressed, pressedDrawable);
				background.addState(state_default, normalDrawable);
				doneButton.setBackgroundDrawable(background);
				doneButton.setPadding(10, 0, 10, 0);

				doneButton.setTextColor(Color.WHITE);
				doneButton.setClickable(true);
				doneButton.setFocusable(true);
				doneButton.setFocusableInTouchMode(true);
				// Delay before Done appears: a VDO.setskiptime below 4 gives 8 seconds, so 3 gives
				// 8 and 5 gives 5.
				int timer = 8;
				int setLocalTime = VDO.setskiptime;

				if(setLocalTime < 4)
				{
					timer = 8;
				}
				else
				{

						timer = VDO.setskiptime;

				}
				final Runnable showDoneButton = new ShowDoneButtonTask();
				handler.postDelayed(showDoneButton,timer*1000);

				doneButton.setOnClickListener(new DoneButtonListener());
				bottomBar = new RelativeLayout(this.activity);

				// progressView and doneView are defaulted only when unset, so values placed there
				// earlier are kept.
				if(progressView == null) {
					progressView = progressBar;
				}
				if(doneView == null) {
					doneView = doneButton;
				}

				final GradientDrawable bgDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {0xff5a5a5a, 0xff020202});
				bottomBar.setBackgroundDrawable(bgDrawable);

				RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressView.getLayoutParams());

				progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bottomBar.addView(progressView, progressParams);

				TextView titleView = new TextView(this.activity);
				titleView.setText(title);
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bottomBar.addView(titleView, titleParams);
				if(doneParams == null) 
				{
					doneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					doneParams.setMargins(10, 4, 0, 4);
					doneParams.addRule(RelativeLayout.CENTER_VERTICAL);
					doneButton.requestFocus();

				}  

				// After skipDelay the spinner slot is taken over by the Done button. Whichever of
				// this task and the Done task runs first adds the button, and the other finds it
				// already has a parent.
				final Runnable showSkipButton = new ShowSkipTask();
				handler.postDelayed(showSkipButton, skipDelay*1000);

				// In an overlay start setupLayout skipped computeBarHeight, so barHeight and
				// barParams are first set here.
				if(this.barParams == null) {
					this.computeBarHeight();
				}
				this.addView(bottomBar, this.barParams);

			} 

			// With fillAfter, the bar keeps its end position: open comes down from 100 pixels
			// above, and close leaves it 100 pixels up.
			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -100.0f,
					Animation.ABSOLUTE, 0.0f);
			animation.setDuration(700L);
			animation.setFillAfter(true);
			bottomBar.startAnimation(animation);
		} else {

			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -100.0f); 
			animation.setDuration(700L);
			animation.setFillAfter(true);
			bottomBar.startAnimation(animation);
		}

		// Id 18 is what the BELOW rules in the constructor and adjustWebLayout refer to.
		bottomBar.setId(18);

	}

	/**
	 * Hiding the bar gives its height back to the page and pins the page under the status bar with
	 * a transparent background. Showing it does the reverse: with a 96-pixel bar, 1230 becomes
	 * 1134 and the page moves below the bar on white.
	 */
	private void adjustWebLayout(boolean hideBar) {

		if(hideBar) {

			webParams.height += barHeight;
			webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			webParams.topMargin = statusBarHeight;
			webView.setLayoutParams(webParams);
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			webParams.height -= barHeight;
			webParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0); // it would override BELOW
			webParams.addRule(RelativeLayout.BELOW, bottomBar.getId());
			webParams.topMargin = 0; 
			webView.setLayoutParams(webParams);
			webView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * JavaScript is enabled because loadContent injects event scripts and the page calls the
	 * bridge registered here under the name those scripts use.
	 */
	private void configureWebView() {

		webView.clearHistory();
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setInitialScale(1);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);


		JsBridge callback = new JsBridge(this);
		webView.addJavascriptInterface(callback, "Elmelia");
		// Every navigation passes through OverlayWebViewClient, and loading progress through
		// ProgressChromeClient.
		webView.setWebViewClient(new OverlayWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
	}

	/**
	 * The bar takes 7.5% of the screen height, truncated: 1280 gives 96 and 800 gives 60. It needs
	 * metrics, so it works only on the activity path.
	 */
	private void computeBarHeight() {

		barHeight = (int)(metrics.heightPixels * .075D);
		barParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, barHeight);
		barParams.topMargin = statusBarHeight;
	}

	/**
	 * animateDoneBar must run before adjustWebLayout, because in an overlay start it first
	 * computes barHeight, which is 0 until then and is subtracted from the page.
	 */
	final void collapse() {
		if(state == 1) {
			this.animateCloseButton(false);
			animateDoneBar(true, true);
			adjustWebLayout(false);
			state = 2;
		}
	}

	/**
	 * state is switched first, then the bar slides away, the close button appears (or is created)
	 * and the page regains the bar's height.
	 */
	final void expand() {
		if(state == 2) {
			state = 1;
			animateDoneBar(false, true);
			animateCloseButton(true);

			adjustWebLayout(true);
		}
	}



	/**
	 * With a cached bitmap the button is sized to it; otherwise the image is fetched
	 * asynchronously, closeParams stays null and ShowCloseButtonTask draws a text X button
	 * instead.
	 */
	private void addCloseButton() {

		closeButton = new Button(activity);
		closeButton.setFocusable(true);
		closeButton.setFocusableInTouchMode(true);
		closeButton.setOnClickListener(new CloseButtonListener());
		if(VDO.closeButtonBitmap == null) {
			new ImageLoader("http://" + System.getProperty("elmelia.cdn.host", "cdn.example") + "/closeButton.png", this);
		} else  {
			Bitmap closeBitmap = VDO.closeButtonBitmap;
			this.closeButton.setBackgroundDrawable(new BitmapDrawable(closeBitmap));
			closeParams = new RelativeLayout.LayoutParams(closeBitmap.getWidth(), closeBitmap.getHeight());
			closeParams.topMargin = statusBarHeight;
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		}


		//Postpone the button
		Handler closeHandler = new Handler();
		Runnable show = new ShowCloseButtonTask();
		closeHandler.postDelayed(show, skipDelay*1000);


	}


	/**
	 * Returns true when it stepped back in the page history, and false so that the caller can
	 * handle Back itself.
	 */
	public final Boolean goBackIfPossible() {

		if(webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		else {
			return false;
		}

	}
	/**
	 * The view slides down by its own height over 500 ms. FadeOutListener then posts FadeOutTask,
	 * which clears the children, destroys the web view and calls onExit(true). An exception here
	 * is only logged, so no exit callback follows it.
	 */
	final void exitToListener(AdCallback adCallback) {
		try {
			switch(animState) {
			default: break;
			case 0: {
				final AnimationSet animationSet = new AnimationSet(true);
				final Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				translateAnimation.setDuration(500L); 
				
				animationSet.addAnimation(translateAnimation);
				
				translateAnimation.setInterpolator(new AccelerateInterpolator());			
				translateAnimation.setFillAfter(true);
				animationSet.setAnimationListener(new FadeOutListener(this,this,adCallback));
				startAnimation(animationSet);
				break;	
			}
			}
		} catch (Exception e) {
			Logger.debug(this, "Exception in exitFromActivity "+e);
		}
	}

	/**
	 * The what=1 message carries the bitmap in obj and its size in the bundle; only the background
	 * is applied to the existing button.
	 */
	private class ImageHandler extends Handler {

		@Override
		public void handleMessage(final Message imageMessage) {
			RelativeLayout.LayoutParams layParams;

			switch(imageMessage.what) {

			default: break;

			case 1: {

				Bundle bundle = imageMessage.getData();
				int width = bundle.getInt("width");
				int height = bundle.getInt("height");
				layParams = new RelativeLayout.LayoutParams(width, height);
				layParams.topMargin = statusBarHeight;
				closeButton.setBackgroundDrawable(new BitmapDrawable((Bitmap) imageMessage.obj));
				break;
			}
			}
		}
	}




	/**
	 * CloseButtonListener serves the bitmap close button, and ExitButtonListener the text X
	 * button; both, like Done, leave through exitToListener.
	 */
	private class CloseButtonListener implements android.view.View.OnClickListener {
		@Override
		public final void onClick(View v) 
		{
			exitToListener((AdCallback)listener);
		}
	}



	/**
	 * fillAfter only keeps the button drawn where it moved, so the button is hidden once the
	 * slide-up ends.
	 */
	private class CloseAnimationListener implements AnimationListener {

		@Override
		public final void onAnimationEnd(Animation animation) {
			closeButton.setVisibility(INVISIBLE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {

		}

		@Override
		public final void onAnimationStart(Animation animation) {

		}       
	}


	private class DoneButtonListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {
			exitToListener((AdCallback)listener);

		}
	}

	private class ExitButtonListener implements OnClickListener {

		@Override
		public final void onClick(View v) {
			exitToListener((AdCallback)listener);
		}
	}

	/**
	 * Ignores bitmaps that arrive after the button was shown. The first bitmap is cached in
	 * VDO.closeButtonBitmap so later views take the synchronous branch of addCloseButton, and it
	 * is sent to the front of the handler queue.
	 */
	@Override
	public final void onImageLoaded(String url, Bitmap bitmap, int width, int height) {
		try {
			if(!closeButtonShown) {
				if(bitmap == null) {
					Logger.debug(this, "Could not load picture '" + url + "'!");
				} else {

					if(VDO.closeButtonBitmap == null) {
						VDO.closeButtonBitmap = Bitmap.createBitmap(bitmap);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					Message message = new Message();
					message.setData(bundle);
					message.obj = bitmap;
					message.what = 1;
					imageHandler.sendMessageAtFrontOfQueue(message);
				}
			}
		} catch (Exception e) {
			Logger.debug(this,
					"Exception in onImageReceived " + e);
		}
	}


	/**
	 * Acts only while progressView is still the spinner; after ShowSkipTask puts the Done button
	 * there, progress no longer toggles anything. At 100 the spinner hides, and below 100 the bar
	 * and spinner are shown.
	 */
	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public final void onProgressChanged(WebView view, int progress) {
			if(progressView instanceof ProgressBar) {
				if(progress == 100) {
					progressView.setVisibility(INVISIBLE);
				} else {
					bottomBar.setVisibility(VISIBLE);
					progressView.setVisibility(VISIBLE);
				}
			}
		}
	}

	/**
	 * An end card is loaded by URL. Otherwise two scripts are inserted before the closing head
	 * tag: one sends the page to gotoapp: on the ads-closed event, and one calls the bridge's
	 * loaded() on the loaded event. Content without that tag is loaded with nothing inserted.
	 */
	public final void loadContent(String content, boolean endCard) {

		if(endCard) {
			webView.loadUrl(content);

		} else {

			// The second replace hits the tag that the first replace re-emitted, so the
			// closed-event script comes first and the loaded-event script follows it.
			String html = content.replace("</head>", "\n<script type='text/javascript'>var addListener1=window.dispatchEvent?window.addEventListener:document.addEventListener;addListener1('ivdoAdsClosed',function(){window.location='gotoapp:';},false);</script></head>").replace("</head>", "\n<script type='text/javascript'>var addListener2=window.dispatchEvent?window.addEventListener:document.addEventListener;addListener2('ivdoAdLoaded',function(){Elmelia.loaded();},false);</script>\n</head>\n");
			webView.loadDataWithBaseURL("http://ads.example", html, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Returns true, and sets overlay, when a query parameter starts with vdotransparentview and
	 * ends with true. For example, page?a=1&vdotransparentview=true gives true, and page with no
	 * '?' gives false. The match is case-sensitive, and text after a second '?' is ignored.
	 */
	public final boolean handleOverlayUrl(String url){
		overlay = false;
		try{
			String parts[] = url.split("\\?");
			if(parts.length >= 2) {
				String query = parts[1];
				String[] params = query.split("\\&");
				if(params != null) {
					if(params.length !=0) {
						for(int i = 0; i< params.length; i++) {
							if(params[i].startsWith("vdotransparentview") && params[i].endsWith("true")) {
								overlay = true;
								break;
							}
						}
					}else {
						parts = new String[1];	
						parts[0] = query;
					}
				}
			}
		}
		catch (Exception e) {
			Logger.debug(this, "Exception in isOverlay "+e);
		}
		return overlay;
	}

	/**
	 * Without bitmap params it builds a text X button sized 9% of the width by 6% of the height
	 * (720x1280 gives 64x76) at the top left below the status bar. In both cases it then marks the
	 * button shown and slides it in.
	 */
	private class ShowCloseButtonTask implements Runnable {
		@Override
		public final void run() {

			if(closeButton != null) {
				if(closeParams == null)
				{

					int skipButtonWidth = (int)(metrics.widthPixels * 0.09);
					int skipButtonHeight = (int)(metrics.heightPixels * 0.06);

					final GradientDrawable normalDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {0xaa000000, 0xaa000000});
					normalDrawable.setCornerRadius(6);

					final GradientDrawable pressedDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {0xaa000001, 0xaa000001});
					pressedDrawable.setCornerRadius(6);

					final StateListDrawable background = new StateListDrawable();
					final int state_pressed[] = { android.R.attr.state_pressed };
					final int state_default[] = { };
					background.addState(state_pressed, pressedDrawable);
					background.addState(state_default, normalDrawable);


					closeButton.setBackgroundDrawable(background);
					closeButton.setTextColor(Color.RED);
					closeButton.setText("X");
					closeButton.setTextSize(13);
					closeButton.setOnClickListener(new ExitButtonListener());
					RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(skipButtonWidth, skipButtonHeight);
					skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					skipParams.topMargin = statusBarHeight;
					addView(closeButton, skipParams);
				}
				else {

					addView(closeButton, closeParams);
				}
				closeButton.requestFocus();
				closeButtonShown =true;
				animateCloseButton(true);
			}
		}
	}



	/**
	 * Runs after the setskiptime-based delay and adds Done at the left of the bar, unless
	 * ShowSkipTask has already added it.
	 */
	private class ShowDoneButtonTask implements Runnable {
		@Override
		public final void run() {
			if(doneButton != null && doneButton.getParent() == null) // ShowSkipTask may have shown it already
			{
				doneView = doneButton;
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bottomBar.addView(doneView,buttonParams);

			}

		}
	}

	/**
	 * Moves the spinner into progressBar and makes the Done button the progressView, which stops
	 * ProgressChromeClient from toggling it, then enables skip.
	 */
	private class ShowSkipTask implements Runnable {
		@Override
		public final void run() {
			if(progressView != null){
				if(progressView instanceof ProgressBar) {
					progressBar = (ProgressBar)progressView;
					progressView = null;
				}
			}
			if(progressView == null) {
				progressView = doneButton;
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				if(doneButton.getParent() == null) // ShowDoneButtonTask may have shown it already
					bottomBar.addView(progressView, buttonParams);

				skipEnabled = true;	
			}
		}
	}


	/**
	 * Also used as gotoAppTask, so both the timeout and gotoapp: end in teardown and onExit(true).
	 */
	private class WebViewDestroyer implements Runnable {
		@Override
		public final void run() {

			destroyWebView();
			listener.onExit(true);

		}

	}

	/**
	 * After this, webView, bottomBar and closeButton are null, so goBackIfPossible, loadContent,
	 * expand and collapse must not be called again.
	 */
	public final void destroyWebView() {
		// the timeout and the bar's delayed tasks must not run on the destroyed views
		handler.removeCallbacksAndMessages(null);
		webView.stopLoading();
		webView.destroy();
		webView = null;
		bottomBar = null;
		closeButton = null;

	}

	private class OverlayWebViewClient extends WebViewClient  {
		@Override
		public final void onPageFinished(WebView view, String webUrl) {

			// Only the banner form notifies its banner view when a page finishes.
			if(adType.equalsIgnoreCase("Banner"))
				banner.displayedBanner();
		}

		@Override
		public final void onPageStarted(WebView view, String webUrl, Bitmap favicon) {


		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Logger.debug(this, "onReceivedError in webview code:"+errorCode);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself. Special schemes
		 * become intents, started from the activity if present, or from the context with
		 * FLAG_ACTIVITY_NEW_TASK. Other URLs are loaded explicitly via view.loadUrl, where
		 * OverlayWebView can divert a pending click.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, final String webUrl) {

			if(webUrl.startsWith("gotoapp:")) {
				Logger.debug(this, "GOTO APP CALLED");
				// The 2-second delay lets the page finish before gotoAppTask tears everything
				// down.
				handler.postDelayed(gotoAppTask,2000);
			}
			else if(webUrl.startsWith("tel:")) {
				Logger.debug(this, "Launching dialer for "+webUrl);
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(webUrl));
				Intent chooser = Intent.createChooser(it, "Choose Dialer");
				if(activity != null) {
					activity.startActivity(chooser);
				} else {
					chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(chooser);
				}
			} else if(webUrl.startsWith("mailto:")) {
				Logger.debug(this, "Launching mailer for "+webUrl);
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(webUrl));
				Intent chooser = Intent.createChooser(it, "Send Message");
				if(activity != null) {
					activity.startActivity(chooser);
				} else {
					chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(chooser);
				}
			} else if(webUrl.startsWith("geo:0,0?q=")) {
				Logger.debug(this, "Launching app for "+webUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				Intent chooser = Intent.createChooser(it, "Choose Viewer");
				if(activity != null) {
					activity.startActivity(chooser);
				} else {
					chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(chooser);
				}
			} else if(webUrl.startsWith("sms")) {
				Logger.debug(this, "Launching sms app for "+webUrl);
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.putExtra("address", webUrl.substring(webUrl.indexOf(":")+1));
				it.setType("vnd.android-dir/mms-sms");
				if(activity != null) {
					activity.startActivity(it);
				} else {
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			} 
			else {

				// The MIME type is guessed from the URL's file extension; video/ types open in an
				// external viewer and are not loaded here.
				boolean video = false;
				String extension = MimeTypeMap.getFileExtensionFromUrl(webUrl);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				Logger.debug(this, "URL = "+webUrl+"\tMIMETYPE = "+mimeType);
				if ((mimeType != null) && (mimeType.startsWith("video/"))) {
					Logger.debug(this, "VDOWebViewClient Launching VIEW for video URL...");
					video = true;
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(Uri.parse(webUrl), mimeType);
					if(activity != null) {
						activity.startActivity(it);
					} else {
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					}
				}


				if(!video) {

					// On interstitials the layout follows the URL's flag before loading: true
					// expands to the overlay, anything else collapses to the bar.
					if(!adType.equalsIgnoreCase("Banner")){
						if(handleOverlayUrl(webUrl)) { 

							if(state!=1) {
								expand();
							}
						}
						else {
							if(state!=2){
								collapse();
							}
						}
					}
					view.loadUrl(webUrl);
				}
			}
			return true;
		}
	}

	/**
	 * Posts the teardown instead of doing it inside the animation callback, so views are removed
	 * in a later message.
	 */
	private class FadeOutListener implements AnimationListener {
		private final AdCallback listener;
		final AdOverlayView owner;
		private final RelativeLayout layout;

		FadeOutListener(AdOverlayView adOverlayView,RelativeLayout relativeLayout, AdCallback callback) {
			listener = callback;
			this.owner = adOverlayView;
			this.layout = relativeLayout;

		}
		

		@Override
		public void onAnimationEnd(Animation animation) {
			post(new FadeOutTask(this,layout, listener));

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Removes all children before destroying the web view, then reports onExit(true).
	 */
	private class FadeOutTask implements Runnable {
		private final AdCallback listener;
		private FadeOutListener parent;
		private final RelativeLayout layout;

		FadeOutTask(FadeOutListener parent, RelativeLayout relativeLayout, AdCallback callback) {
			listener = callback;
			this.parent = parent;
			this.layout = relativeLayout;

		}

		@Override
		public void run() {

			layout.removeAllViews();
			parent.owner.destroyWebView();
			listener.onExit(true);

		}
	}

	/**
	 * Runs after the entry animation and posts OverlayRevealTask on the view.
	 */
	private class OverlayRevealListener implements AnimationListener {

		private final AdCallback listener;
		final AdOverlayView owner;

		OverlayRevealListener(AdCallback callback) {
			listener = callback;
			owner = AdOverlayView.this;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		
			owner.post(new OverlayRevealTask(this, listener));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {		

		}


		@Override
		public void onAnimationStart(Animation animation) {		
		}
	}

	/**
	 * Dims the view behind the ad with black at alpha 128 of 255 and makes the page transparent so
	 * the dim shows through. It then reports onResult with the copied args.
	 */
	private class OverlayRevealTask implements Runnable {

		private OverlayRevealListener parent;
		private final AdCallback listener;

		OverlayRevealTask(OverlayRevealListener parent, AdCallback callback) {
			this.parent = parent;
			this.listener = callback;

		}

		@Override
		public void run() {
			ColorDrawable colordrawable = new ColorDrawable(Color.BLACK); 
			colordrawable.setAlpha(128);

			parent.owner.setBackgroundDrawable(colordrawable);
			parent.owner.webView.setBackgroundColor(Color.TRANSPARENT);

			listener.onResult(parent.owner.args);
		}
	}

}
