/*
 * Stand-in for Google Play services' Drive (obfuscated name a in the code): the API and the
 * app-folder scope that saved games need.
 */
package com.google.android.gms.drive;

public final class a {

    /** API */
    public static final Object f = "drive.API";

    /** SCOPE_APPFOLDER */
    public static final Object c = "https://www.googleapis.com/auth/drive.appdata";

    private a() {
    }
}
