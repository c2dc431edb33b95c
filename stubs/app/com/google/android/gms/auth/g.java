/*
 * Stand-in for Google Play services' user-recoverable auth exception (obfuscated name g in the
 * code): the token needs the user's consent, given on the screen that a() opens.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class g extends d {

    private final Intent intent;

    public g(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The consent screen. */
    public Intent a() {
        return new Intent(intent);
    }
}
