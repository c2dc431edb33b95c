/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the achievements of the game. Progress
 * only rises and stops at 100, which unlocks; an unknown id answers DATA_VALIDATION_ERROR.
 */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.GamesServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * showAchievementsOverlay draws nothing in this stub, unlike GameCircle, which opens its
 * achievements overlay on screen; it only appends "achievements" to the shared overlaysShown list
 * under the data lock.
 */
public class AchievementsClient {

	private final AmazonGamesClient client;
	private final GamesServiceData data;

	public AchievementsClient(AmazonGamesClient client) {
		this.client = client;
		this.data = client.data();
	}

	public AGResponseHandle<GetAchievementsResponse> getAchievements(Object... userData) {
		synchronized (data) {
			ErrorCode error = client.check(AmazonGamesFeature.Achievements);
			List<Achievement> list = new ArrayList<Achievement>();
			if (error == null)
				for (String id : data.achievements.keySet())
					list.add(achievement(id));
			return new AGResponseHandle<GetAchievementsResponse>(new GetAchievementsResponse(list, error));
		}
	}

	public AGResponseHandle<GetAchievementResponse> getAchievement(String id, Object... userData) {
		synchronized (data) {
			ErrorCode error = check(id);
			return new AGResponseHandle<GetAchievementResponse>(new GetAchievementResponse(
					error == null ? achievement(id) : null, error));
		}
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String id, float percentComplete, Object... userData) {
		synchronized (data) {
			ErrorCode error = check(id);
			if (error == null)
				data.progress.put(id, Math.max(progress(id), Math.min(100.0f, percentComplete)));
			return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(error));
		}
	}

	public void showAchievementsOverlay(Object... userData) {
		synchronized (data) {
			data.overlaysShown.add("achievements");
		}
	}

	private ErrorCode check(String id) {
		ErrorCode error = client.check(AmazonGamesFeature.Achievements);
		return error == null && !data.achievements.containsKey(id) ? ErrorCode.DATA_VALIDATION_ERROR : error;
	}

	private float progress(String id) {
		Float p = data.progress.get(id);
		return p == null ? 0.0f : p;
	}

	private Achievement achievement(String id) {
		String[] a = data.achievements.get(id);
		return new Achievement(id, a[0], a[1], Integer.parseInt(a[2]), progress(id));
	}
}
