/*
 * Builds its whole layout in code: a clickable title bar that closes the browser, above a WebView
 * that fills the rest of the height. The title's text and colours are read from Constants in
 * onCreate, so changing them affects only browsers opened afterwards.
 */
package com.elmelia.ads.lw.mraid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.ads.lw.Constants;

/**
 * In-app browser for ad clicks: a title bar from Constants (text, colours) over a WebView showing
 * the URL in the extra URL_EXTRA.
 */
public class MraidBrowserActivity extends Activity {

	public static final String URL_EXTRA = "extra_url";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(Constants.titleTxt);
		title.setTextColor(Constants.txtColor);
		title.setBackgroundColor(Constants.bgColor);
		// Converts 8 dp to pixels, rounding to nearest; at density 2.0 this gives (int) 16.5 = 16.
		int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
		title.setPadding(pad, pad, pad, pad);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mWebView = new WebView(this);
		// A plain WebViewClient keeps links the user follows inside this WebView instead of
		// handing them to another app.
		mWebView.setWebViewClient(new WebViewClient());
		// A height of 0 with weight 1 gives the WebView all the height the title leaves.
		layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);

		String url = getIntent().getStringExtra(URL_EXTRA);
		// Without the extra, the browser opens blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
