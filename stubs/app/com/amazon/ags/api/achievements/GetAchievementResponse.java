/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to getAchievement.
 */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class GetAchievementResponse extends RequestResponse {

	private final Achievement achievement;

	public GetAchievementResponse(Achievement achievement, ErrorCode error) {
		super(error);
		this.achievement = achievement;
	}

	public Achievement getAchievement() {
		return achievement;
	}
}
