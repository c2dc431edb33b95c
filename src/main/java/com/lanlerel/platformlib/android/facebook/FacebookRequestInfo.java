package com.lanlerel.platformlib.android.facebook;

import android.annotation.SuppressLint;

/**
 * An app request sent to the user, handed to native code, which reads the public fields by name.
 */
public class FacebookRequestInfo {

    public String requestId;
    public String fromId;
    public String message;
    public String data;

    public FacebookRequestInfo(String requestId, String fromId, String message, String data) {
        this.requestId = requestId;
        this.fromId = fromId;
        this.message = message;
        this.data = data;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("FacebookRequest [requestId: %s, fromId: %s, message: %s, data: %s]",
                requestId, fromId, message, data);
    }
}
