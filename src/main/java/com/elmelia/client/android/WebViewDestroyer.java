/*
 * Runnable that logs, then closes the given AdOverlayView through exitToListener, using the view's
 * own listener cast to AdCallback.
 */
package com.elmelia.client.android;

final class WebViewDestroyer implements Runnable {

    private AdOverlayView webView;

    WebViewDestroyer(AdOverlayView inWebView) {

        webView = inWebView;
    }

    @Override
    public void run() {
        Elmelia.Logger.debug(this,""+1 + " : Jane Doe");

        Elmelia.Logger.debug(this,""+1 + " : destroing the Web view in Runnable ");
        webView.exitToListener((AdCallback) webView.listener);

    }

}
