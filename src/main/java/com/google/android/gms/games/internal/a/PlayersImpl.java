/*
 * Returns the string that o() yields on the object c.a builds from the given API client.
 */
package com.google.android.gms.games.internal.a;

public final class PlayersImpl implements com.google.android.gms.games.m {
    @Override
    public String a(com.google.android.gms.common.api.p apiClient) {
        return com.google.android.gms.games.c.a(apiClient).o();
    }
}
