/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the answer to getAchievements.
 */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetAchievementsResponse extends RequestResponse {

	private final List<Achievement> achievements;

	public GetAchievementsResponse(List<Achievement> achievements, ErrorCode error) {
		super(error);
		this.achievements = achievements;
	}

	public List<Achievement> getAchievementsList() {
		return achievements;
	}
}
