/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to getScores.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetScoresResponse extends RequestResponse {

	private final List<Score> scores;

	public GetScoresResponse(List<Score> scores, ErrorCode error) {
		super(error);
		this.scores = scores;
	}

	public List<Score> getScores() {
		return scores;
	}
}
