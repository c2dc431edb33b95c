/*
 * Stand-in for Amazon GameCircle (not served by any public registry): a player.
 */
package com.amazon.ags.api.player;

public class Player {

	private final String playerId;
	private final String alias;

	public Player(String playerId, String alias) {
		this.playerId = playerId;
		this.alias = alias;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public String toString() {
		return "Player(" + playerId + ", " + alias + ")";
	}
}
