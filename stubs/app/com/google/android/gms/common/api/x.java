/*
 * Stand-in for Google Play services' ResultCallback (obfuscated name x in the code).
 */
package com.google.android.gms.common.api;

public interface x<R extends w> {

    void onResult(R result);
}
