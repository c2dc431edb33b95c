/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to submitScore.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class SubmitScoreResponse extends RequestResponse {

	public SubmitScoreResponse(ErrorCode error) {
		super(error);
	}
}
