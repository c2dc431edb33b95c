/*
 * Stand-in for Google Play services' Games API for real-time multiplayer (obfuscated name b in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface b {
}
