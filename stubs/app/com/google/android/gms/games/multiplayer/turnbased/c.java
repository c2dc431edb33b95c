/*
 * Stand-in for Google Play services' Games API for turn-based multiplayer (obfuscated name c in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games.multiplayer.turnbased;

public interface c {
}
