package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ads.lw.mraid.MraidBrowserActivity;

/**
 * A click in an ad opens its URL (http(s) in the in-app browser, other schemes in the app that
 * handles them) and tells the listeners that the user left the app.
 */
class AdWebViewClient extends WebViewClient {

	private Activity mActivity;

	AdWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdUtil.log("elmeliaLWSDK", "ad clicked: " + url);
		try {
			Intent intent;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				intent = new Intent(mActivity, MraidBrowserActivity.class);
				intent.putExtra(MraidBrowserActivity.URL_EXTRA, url);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			mActivity.startActivity(intent);
			AdUtil.leaveAppListener();
		} catch (ActivityNotFoundException e) {
			AdUtil.log("elmeliaLWSDK", "no activity for " + url);
		}
		return true;
	}
}
