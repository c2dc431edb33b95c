/*
 * Stand-in for Google Play services' auth exception base (obfuscated name d in the code): a token
 * request that the account service refused.
 */
package com.google.android.gms.auth;

public class d extends Exception {

    public d(String message) {
        super(message);
    }
}
