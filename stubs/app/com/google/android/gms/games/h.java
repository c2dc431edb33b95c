/*
 * Stand-in for one of Google Play services' Games sub-APIs (obfuscated name h in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games;

public interface h {
}
