package com.lanlerel.platformlib.android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlerel.platformlib.android.R;

/**
 * Shows Twitter's sign-in page from the extra "URL". When the page goes to the callback URL
 * (R.string.twitter_callback) it finishes with RESULT_OK and the extra "oauth_verifier", or with
 * RESULT_CANCELED when the user denied access or backed out.
 */
public class TwitterWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_webview);
		final String callbackURL = getString(R.string.twitter_callback);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith(callbackURL))
					return false;
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier != null && verifier.length() != 0) {
					Intent data = new Intent();
					data.putExtra("oauth_verifier", verifier);
					setResult(RESULT_OK, data);
				} else {
					// "denied" or no verifier at all
					setResult(RESULT_CANCELED);
				}
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
