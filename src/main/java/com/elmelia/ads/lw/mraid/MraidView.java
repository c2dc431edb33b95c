package com.elmelia.ads.lw.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ads.lw.AdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView for MRAID ads. loadHtmlData gives the page an mraid object whose commands come back as
 * mraid://command?params navigations; the view runs them (close, resize, open) and tells the
 * page when each is done.
 */
public class MraidView extends WebView {

	public enum ExpansionStyle {
		ENABLED, DISABLED
	}

	public enum NativeCloseButtonStyle {
		ALWAYS_VISIBLE, ALWAYS_HIDDEN, AD_CONTROLLED
	}

	public enum PlacementType {
		INLINE, INTERSTITIAL
	}

	public enum ViewState {
		LOADING, DEFAULT, RESIZED, EXPANDED, HIDDEN
	}

	public interface OnCloseListener {
		public void onClose(MraidView view, ViewState newViewState);
	}

	/** The page's mraid object; %s is the placement type. */
	private static final String MRAID_BRIDGE = "<script>(function(){"
			+ "var state='loading',placement='%s',listeners={},queue=[],busy=false,resizeProps={};"
			+ "function send(c,p){var q=[];for(var k in p){if(p[k]!==undefined&&p[k]!==null)q.push(encodeURIComponent(k)+'='+encodeURIComponent(p[k]));}"
			+ "queue.push('mraid://'+c+(q.length?'?'+q.join('&'):''));next();}"
			+ "function next(){if(busy||!queue.length)return;busy=true;window.location.href=queue.shift();}"
			+ "function fire(e,a){var l=(listeners[e]||[]).slice();for(var i=0;i<l.length;i++)l[i].apply(null,a||[]);}"
			+ "window.mraidbridge={nativeCallComplete:function(){busy=false;next();},"
			+ "setState:function(s){state=s;fire('stateChange',[s]);},"
			+ "fireReady:function(){state='default';fire('ready');fire('stateChange',['default']);}};"
			+ "window.mraid={getVersion:function(){return '2.0';},getState:function(){return state;},"
			+ "getPlacementType:function(){return placement;},isViewable:function(){return true;},"
			+ "addEventListener:function(e,f){(listeners[e]=listeners[e]||[]).push(f);},"
			+ "removeEventListener:function(e,f){var l=listeners[e]||[];for(var i=l.length-1;i>=0;i--)if(!f||l[i]===f)l.splice(i,1);},"
			+ "close:function(){send('close',{});},open:function(u){send('open',{url:u});},"
			+ "useCustomClose:function(){},"
			+ "setResizeProperties:function(p){resizeProps=p||{};},getResizeProperties:function(){return resizeProps;},"
			+ "resize:function(){var p=resizeProps;send('resize',{w:p.width,h:p.height,x:p.offsetX,y:p.offsetY,"
			+ "customClosePosition:p.customClosePosition,allowOffscreen:p.allowOffscreen});}};"
			+ "})();</script>";

	private final ExpansionStyle mExpansionStyle;
	private final NativeCloseButtonStyle mNativeCloseButtonStyle;
	private final PlacementType mPlacementType;
	/**
	 * Stays LOADING until the first page finishes or a command sets another state.
	 */
	private ViewState mViewState = ViewState.LOADING;
	private OnCloseListener mOnCloseListener;
	private final MraidDisplayController mDisplayController;

	public MraidView(Context context) {
		this(context, ExpansionStyle.ENABLED, NativeCloseButtonStyle.AD_CONTROLLED, PlacementType.INLINE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public MraidView(Context context, ExpansionStyle expansionStyle, NativeCloseButtonStyle closeButtonStyle,
			PlacementType placementType) {
		super(context);
		mExpansionStyle = expansionStyle;
		mNativeCloseButtonStyle = closeButtonStyle;
		mPlacementType = placementType;
		mDisplayController = new MraidDisplayController(this);
		// JavaScript must be enabled both for the bridge script and for the javascript: URLs that
		// injectJavaScript loads.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MraidWebViewClient());
	}

	public MraidDisplayController getDisplayController() {
		return mDisplayController;
	}

	public ViewState getViewState() {
		return mViewState;
	}

	void setViewState(ViewState state) {
		mViewState = state;
		// The page receives the enum name in lower case, so RESIZED becomes 'resized'.
		injectJavaScript("mraidbridge.setState('" + state.toString().toLowerCase() + "')");
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	/**
	 * Loads the ad HTML with the mraid object in place of its mraid.js script (or first, when it
	 * has none).
	 */
	public void loadHtmlData(String html) {
		String bridge = String.format(MRAID_BRIDGE, mPlacementType.toString().toLowerCase());
		// Matches, case-insensitively, the first script tag whose attributes mention mraid.js and
		// whose body is only whitespace. quoteReplacement copies any $ or \ in the bridge
		// literally.
		String page = html.replaceFirst("(?i)<script[^>]*mraid\\.js[^>]*>\\s*</script>",
				java.util.regex.Matcher.quoteReplacement(bridge));
		// If nothing was replaced, the page had no such tag, so the bridge is put before the HTML.
		if (page.equals(html)) {
			page = bridge + html;
		}
		loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
	}

	void injectJavaScript(String js) {
		loadUrl("javascript:" + js);
	}

	/**
	 * Runs one mraid://command?params URL from the page.
	 */
	void runCommand(String url) {
		Uri uri = Uri.parse(url);
		String command = uri.getHost();
		Map<String, String> params = new HashMap<String, String>();
		for (String key : uri.getQueryParameterNames()) {
			// For a repeated key, getQueryParameter returns its first value.
			params.put(key, uri.getQueryParameter(key));
		}
		AdUtil.log("mraid", "command " + command + " " + params);
		if ("close".equals(command)) {
			mDisplayController.close();
			if (mOnCloseListener != null) {
				// The listener gets the state close just set: DEFAULT after a resize, otherwise
				// HIDDEN.
				mOnCloseListener.onClose(this, mViewState);
			}
		} else if ("resize".equals(command)) {
			new MraidCommandResize(params, this).execute();
		} else if ("open".equals(command)) {
			open(params.get("url"));
		} else {
			AdUtil.log("mraid", "unknown command " + command);
		}
		// Runs after every command, unknown ones included, to clear the script's busy flag so that
		// its next queued command is sent. Without it, every later mraid call from the page would
		// wait forever.
		injectJavaScript("mraidbridge.nativeCallComplete()");
	}

	/**
	 * Opens the URL in the in-app browser and tells the listeners the user left the app.
	 */
	private void open(String url) {
		if (url == null) {
			return;
		}
		Intent intent = new Intent(getContext(), MraidBrowserActivity.class);
		intent.putExtra(MraidBrowserActivity.URL_EXTRA, url);
		if (!(getContext() instanceof Activity)) {
			// Starting an activity from a non-Activity context needs this flag, or Android throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
		AdUtil.leaveAppListener();
	}

	private class MraidWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mraid://")) {
				runCommand(url);
			} else {
				// Any other navigation, such as a tapped link, goes to the in-app browser.
				// Returning true leaves the ad page in place.
				open(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ready fires only while the state is still LOADING, so later page finishes do not
			// repeat it. The field is set directly because fireReady sets the script's state
			// itself.
			if (mViewState == ViewState.LOADING) {
				mViewState = ViewState.DEFAULT;
				injectJavaScript("mraidbridge.fireReady()");
			}
		}
	}
}
