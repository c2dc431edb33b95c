/*
 * Stand-in for Google Play services' Games API for game requests (obfuscated name b in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games.request;

public interface b {
}
