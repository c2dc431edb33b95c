/*
 * Stand-in for Amazon GameCircle (not served by any public registry): a player's score on a leaderboard.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.player.Player;

public class Score {

	private final Player player;
	private final int rank;
	private final long scoreValue;

	public Score(Player player, int rank, long scoreValue) {
		this.player = player;
		this.rank = rank;
		this.scoreValue = scoreValue;
	}

	public Player getPlayer() {
		return player;
	}

	public int getRank() {
		return rank;
	}

	public long getScoreValue() {
		return scoreValue;
	}
}
