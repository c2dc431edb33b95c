package com.pelmevex.android.service;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelmevex.android.api.PelmevexAPI;
import com.pelmevex.android.service.mdos.network.AdController;

/**
 * The full-screen ad: shows the controller's local page. The page reaches the SDK through
 * pelmevex://close and pelmevex://reward, and device services through mdos (mdb:// requests,
 * queued with window.mdos.setQItem).
 */
public class AdViewActivity extends Activity
{
    private AdController controller;
    private mdos.WebViewClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        controller = PelmevexAPI.getInstance().findController(url);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        client = new PageClient();
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new Bridge(), "mdos");
        setContentView(webView);
        webView.loadUrl(url);
        // A URL that is no longer registered still loads its page, but no lifecycle is reported
        // for it.
        if (controller != null)
            controller.notifyShow();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only a finishing activity closes the ad, so pausing for another app does not; the
        // isClosed check keeps a second close away.
        if (isFinishing() && controller != null && !controller.isClosed())
            controller.notifyClose();
    }

    @Override
    protected void onDestroy()
    {
        client.cleanup();
        super.onDestroy();
    }

    private class PageClient extends mdos.WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.equals("pelmevex://close"))
            {
                finish();
                // Returning true keeps the WebView from navigating to the pelmevex URL.
                return true;
            }
            if (url.equals("pelmevex://reward"))
            {
                if (controller != null)
                    controller.notifyRewardConfirmation();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class Bridge
    {
        @JavascriptInterface
        public void setQItem(String qid, String headers, String data)
        {
            client.setQItem(qid, headers, data);
        }
    }
}
