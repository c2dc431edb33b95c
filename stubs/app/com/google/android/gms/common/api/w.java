/*
 * Stand-in for Google Play services' Result (obfuscated name w in the code).
 */
package com.google.android.gms.common.api;

public interface w {

    /** getStatus */
    Status a();

    default Status getStatus() {
        return a();
    }
}
