/*
 * Abstract base for ad screens run on a host Activity. It stores the ad type and declares hooks
 * for window setup, key handling, skip, close and exit.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.view.KeyEvent;

abstract class AdActivityBase {
    int adType;
    
    AdActivityBase() {
    }
    
    AdActivityBase(Activity activity, String data, int adType) {
        this.adType = adType;
    }
    
    abstract void setupWindow();
    
    abstract boolean onKeyEvent(int keyCode, KeyEvent event);
    
    abstract void setSkipped(boolean skipped);
    
    abstract void onClose();
    
    abstract void onExit(boolean skipped);
}
