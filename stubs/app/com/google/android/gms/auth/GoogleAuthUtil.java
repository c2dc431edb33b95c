/*
 * Stand-in for Google Play services' GoogleAuthUtil, the plain name of e.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, d {
        return e.a(context, accountName, scope);
    }
}
