/*
 * Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated name s).
 */
package com.google.android.gms.common.api;

public interface s {

    void onConnectionFailed(com.google.android.gms.common.a result);
}
