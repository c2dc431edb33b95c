/*
 * Stand-in for Google Play services' Games API for invitations (obfuscated name d in the code); the
 * code uses none of its members.
 */
package com.google.android.gms.games.multiplayer;

public interface d {
}
