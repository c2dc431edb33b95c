/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to getLocalPlayerScore
 * (rank and score -1 when the player has no score there).
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class GetPlayerScoreResponse extends RequestResponse {

	private final int rank;
	private final long scoreValue;

	public GetPlayerScoreResponse(int rank, long scoreValue, ErrorCode error) {
		super(error);
		this.rank = rank;
		this.scoreValue = scoreValue;
	}

	public int getRank() {
		return rank;
	}

	public long getScoreValue() {
		return scoreValue;
	}
}
