/*
 * Stand-in for Google Play services' Players API (obfuscated name m in the code).
 */
package com.google.android.gms.games;

public interface m {

    /** getCurrentPlayerId */
    String a(com.google.android.gms.common.api.p apiClient);
}
