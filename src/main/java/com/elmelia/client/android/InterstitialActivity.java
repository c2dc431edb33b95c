/*
 * Drives an interstitial ad on a host Activity that is passed in. setupWindow comes first: it
 * makes the window full screen with no title, then posts start 100 ms later. start exits if
 * VDO.pendingInit is set. Otherwise it either shows the VDO.pendingBitmap splash and hands control
 * to an InterstitialSplashCallback, or builds an AdOverlayView through showAd. onResult loads
 * content into that view, onExit finishes the host, and onClose reports the dismissal and clears
 * shared state.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class InterstitialActivity extends AdActivityBase implements AdCallback {

    private AdOverlayView adView;

    ImageView             splashImage;

    Activity activity;
    
    private boolean skipped;
    
    /**
     * Static, so every instance shares it; onExit sets it and nothing here resets it.
     */
    static boolean adFinished = false;

    InterstitialActivity(Activity currentActivity, String data, int adType) {
        super(currentActivity, data, adType);
        
        activity = currentActivity;
    }

    void showAd(Bundle extras) {
        if(extras == null) {
            onExit(false);
        } else {
            String formatType = (String) extras.get("FormatType");
            // Only the "interstitial" format creates a view; any other format leaves the content
            // unset.
            if (formatType.equals("interstitial")) {
                adView = new AdOverlayView(activity, extras, this);
                activity.setContentView(adView);
            }
        }
    }

    @Override
    void setupWindow() {
        // remove title bar and make the activity full screen
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Delaying start keeps every setContentView after requestWindowFeature, which Android
        // requires to run before content is set.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                start();
            }
        }, 100);
    }

    @Override
    boolean onKeyEvent(int keyCode, KeyEvent event) {

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                // Back first lets the ad view go back; if it cannot, the ad exits through this
                // listener. With no ad view, as while the splash shows, the host is finished
                // directly.
                case KeyEvent.KEYCODE_BACK:
                    if(adView != null) {
                        if (!adView.goBackIfPossible()) {
                            adView.exitToListener(this);
                        }
                        break;
                    }
                    activity.finish();
                break;
            }
        }
        // the key event is always consumed
        return true;
    }

    public void onExit(boolean skipped) {
    	
    	this.skipped = skipped;
        // Banners collapse their expanded state; other types mark the current ad as not playing.
        if (adType == VDO.AD_TYPE_BANNER) {
            VDO.currentBanner.setExpandState(false);
        } else {
            VDO.currentAd.setPlayingstate(false);
        }
        adFinished = true;
        
        activity.finish();
    }

    public void onResult(Bundle bundle) {

        String adData = (String)bundle.get("AdData");
        String isClick = (String)bundle.get("isClick");
        // A click result loads the click URL, flagged true; otherwise the ad data loads.
        if(isClick != null && isClick.equals("1")) {
            String url = (String)bundle.get("clickurl");
            adView.loadContent(url,true);
        } else {
            adView.loadContent(adData,false);
        }
    }

    /***
     * On starting, displays a splash screen image if it exists, otherwise renders the ad.
     */
    void start() {
        
        if(VDO.pendingInit == true) {
            VDO.pendingInit = false;
            onExit(false);
        } else {
            Bundle extras = activity.getIntent().getExtras();
            
            String splashFlag = extras == null ? null : (String) extras.get("startWithSplash");
            if(splashFlag != null && splashFlag.equals("1")) {
                splashImage = new ImageView(activity.getApplicationContext());
                splashImage.setImageBitmap(VDO.pendingBitmap);
                splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cleared after use, so the bitmap is shown once.
                VDO.pendingBitmap = null;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                splashImage.setLayoutParams(lp);
                splashImage.setBackgroundColor(Color.RED);
                activity.setContentView(splashImage);
                VDO.handler = new InterstitialSplashCallback(this);
            } else {
                showAd(extras);
            }
        }
    }

    @Override
    void setSkipped(boolean skipped) {

        this.skipped = skipped;

    }

    @Override
    void onClose() {
        if (adView != null) {
            // the ad's auto-close timer must not fire once the ad has closed
            adView.handler.removeCallbacks(adView.gotoAppTask);
        }
        // skipped is passed as playedStatus, and dismissed is true, so the current ad or banner is
        // cleared. Clearing kTempLinearAds lets hasTempLinearAds return false again.
        AdHelper.dispatchAdEvent(null, adType, skipped, true);
        PlaylistStore.put("kTempLinearAds", null);
        VDO.activity = null;
    }
}
