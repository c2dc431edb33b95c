/*
 * Stand-in for Amazon GameCircle (not served by any public registry): whose scores a leaderboard request covers.
 */
package com.amazon.ags.constants;

public enum LeaderboardFilter {
	/** Every player's best score. */
	GLOBAL_ALL_TIME,
	/** The best scores of the player and the player's friends. */
	FRIENDS_ALL_TIME
}
