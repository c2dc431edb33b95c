/*
 * Shows a full-screen interstitial ad whose AdConfig arrives in the launching Intent under
 * "extra_ad_config". onCreate reads the config and calls createLayout. createLayout builds a
 * RelativeLayout, creates the web view (an MraidView for MRAID ads, an AdWebView otherwise), adds
 * a native close button only for non-MRAID ads, sets the layout as content and loads the HTML. The
 * close button, the MRAID close listener and the back key each call InterstitialAd.close() and
 * suppress the exit animation. onDestroy detaches and destroys the web view.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elmelia.ads.lw.mraid.Drawables;
import com.elmelia.ads.lw.mraid.MraidView;
import com.elmelia.ads.lw.mraid.MraidView.ExpansionStyle;
import com.elmelia.ads.lw.mraid.MraidView.NativeCloseButtonStyle;
import com.elmelia.ads.lw.mraid.MraidView.PlacementType;
import com.elmelia.ads.lw.mraid.MraidView.ViewState;

/**
 * The MRAID branch turns JavaScript on, so the lint warning for it is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdActivity extends Activity {

	/**
	 * Holds either an MraidView or an AdWebView, as chosen by createWebView; it is destroyed in
	 * onDestroy.
	 */
	private WebView mAdWebView;
	private ImageView mCloseButton;
	private RelativeLayout mLayout;
	/**
	 * Its isMraid flag decides the view type, whether a native close button is added and which
	 * load call is used.
	 */
	private AdConfig mAdConfig;

	/*
	 * initializes close button
	 */
	private void addCloseButton(){
		// A StateListDrawable uses the first state set that matches, so the unpressed entry
		// applies whenever the button is not pressed and the second applies only while it is
		// pressed.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {-android.R.attr.state_pressed}, Drawables.INTERSTITIAL_CLOSE_BUTTON_NORMAL.decodeImage(this));
		states.addState(new int[] {android.R.attr.state_pressed}, Drawables.INTERSTITIAL_CLOSE_BUTTON_PRESSED.decodeImage(this));
		mCloseButton = new ImageView(this);
		mCloseButton.setImageDrawable(states);
		mCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// The display density from these metrics converts the button size from dp to pixels below.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		mCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AdUtil.log("elmeliaLWSDK", "click AdActivity close button");
				AdActivity.this.finish();
				AdActivity.this.overridePendingTransition(0,0);
				InterstitialAd.close();
			}
		});

		float density = metrics.density;
		// 34 dp in pixels, rounded to the nearest whole pixel.
		int buttonSize = (int) (34.0F * density + 0.5F);
		// For density 1.5 the size is (int)(51 + 0.5) = 51 px, and for 2.0 it is 68 px; the square
		// button sits in the top-right corner, because RelativeLayout places children at the top
		// by default.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added after the web view, so it is drawn above the ad.
		mLayout.addView(mCloseButton, layoutParams);
	}

	/*
	 * creates activity layout with the ad webview
	 */
	private void createLayout() {
		mLayout = new RelativeLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(layoutParams);
		// Fills mAdWebView, which must exist before it is added; the close button is added
		// afterwards so that it stays on top.
		createWebView(this);
		mLayout.addView(mAdWebView);

		//add close button only if mraid ad is not supported
		if(!mAdConfig.isMraid()) {
			addCloseButton();
		}
		setContentView(mLayout);

		// Runs last, once the layout with the web view is set as content.
		loadAd();
	}

	private void createWebView(Context context) {
		if(mAdConfig.isMraid()) {
			AdUtil.log("elmeliaLWSDK", "Mraid createWebView");
			// MRAID ads get a view with expansion disabled, the close control left to the ad and
			// interstitial placement.
			mAdWebView = new MraidView(
					AdActivity.this,
					ExpansionStyle.DISABLED,
					NativeCloseButtonStyle.AD_CONTROLLED,
					PlacementType.INTERSTITIAL);
			RelativeLayout.LayoutParams layoutParamsW = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mAdWebView.setLayoutParams(layoutParamsW);

			WebSettings ws = mAdWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			// LOAD_NO_CACHE makes the view fetch its resources from the network rather than from
			// the cache.
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

			((MraidView)mAdWebView).setOnCloseListener(new MraidView.OnCloseListener() {
				@Override
				public void onClose(MraidView mraidView, ViewState newViewState) {
					// Any close request from the ad ends the activity, whatever the new view
					// state.
					AdUtil.log("elmeliaLWSDK", "Mraid onclose called in Interstitial");
					AdActivity.this.finish();
					InterstitialAd.close();
					AdActivity.this.overridePendingTransition(0,0);
				}
			});

		} else {
			AdUtil.log("elmeliaLWSDK", "createWebView for Ingterstitial: mAdWebView");
			// Non-MRAID interstitials use SMART_BANNER, the same size that selects the
			// interstitial passback URL in AdFetcherTask.
			mAdWebView = new AdWebView(context, AdSize.SMART_BANNER);
		}
	}

	private void loadAd() {
		if(mAdConfig != null){
			if(mAdConfig.isMraid()) {
				AdUtil.log("elmeliaLWSDK", "Loading ad in mraid webView");
				((MraidView)mAdWebView).loadHtmlData(mAdConfig.getAdHtml());
			} else {
				AdUtil.log("elmeliaLWSDK", "Loading ad in simple webView");
				// No base URL and no history URL are given, and the markup is read as UTF-8 HTML.
				mAdWebView.loadDataWithBaseURL(null, mAdConfig.getAdHtml(), "text/html", "UTF-8", null);
			}
		}
	}

	/**
	 * Closes the interstitial ad without a transition animation.
	 */
	@Override
	public void onBackPressed() {
		InterstitialAd.close();
		// super.onBackPressed() finishes the activity, and the call after it must follow the
		// finish to cancel the exit animation.
		super.onBackPressed();
		this.overridePendingTransition(0,0);
	}

	/**
	 * @exclude
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which createLayout calls; once content has been added,
		// requestFeature throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// If the extra is missing, mAdConfig is null.
		mAdConfig = intent.getParcelableExtra("extra_ad_config");
		createLayout();
	}

	/**
	 * @exclude
	 */
	@Override
	protected void onDestroy() {
		// The view is detached from the layout before it is destroyed.
		mLayout.removeView(mAdWebView);
		mAdWebView.destroy();
		super.onDestroy();
	}	
}
