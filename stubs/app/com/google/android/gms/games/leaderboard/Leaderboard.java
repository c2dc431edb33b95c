/*
 * Stand-in for Google Play services' Leaderboard; the code uses none of its members.
 */
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
}
