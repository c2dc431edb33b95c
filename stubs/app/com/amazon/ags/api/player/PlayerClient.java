/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the player client of an initialized client.
 */
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;

public class PlayerClient {

	private final AmazonGamesClient client;

	public PlayerClient(AmazonGamesClient client) {
		this.client = client;
	}

	/** The signed-in player; userData is handed back by the real service and unused here. */
	public AGResponseHandle<RequestPlayerResponse> getLocalPlayer(Object... userData) {
		return new AGResponseHandle<RequestPlayerResponse>(new RequestPlayerResponse(client.player(), client.check(null)));
	}
}
