/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to getLocalPlayer.
 */
package com.amazon.ags.api.player;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class RequestPlayerResponse extends RequestResponse {

	private final Player player;

	public RequestPlayerResponse(Player player, ErrorCode error) {
		super(error);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
