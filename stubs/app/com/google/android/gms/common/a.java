/*
 * Stand-in for Google Play services' ConnectionResult (obfuscated name a in the code): the error
 * code of a failed connection and, when the user can fix it, the screen that does.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a {

    private final int code;
    private final PendingIntent resolution;

    public a(int code, PendingIntent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    /** hasResolution */
    public boolean a() {
        return resolution != null;
    }

    /** getErrorCode */
    public int c() {
        return code;
    }

    /** startResolutionForResult */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            return;
        }
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + code + ", resolution=" + resolution + "}";
    }
}
