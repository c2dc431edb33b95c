/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the leaderboards of the game. Each
 * keeps every player's best score; ranks count from 1 by score, highest first. The player has no
 * friends here, so FRIENDS_ALL_TIME covers the player alone. An unknown id answers
 * DATA_VALIDATION_ERROR.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.GamesServiceData;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * showLeaderboardsOverlay draws nothing in this stub, unlike GameCircle, which opens its
 * leaderboards overlay on screen; it only appends "leaderboards" to the shared overlaysShown list
 * under the data lock.
 */
public class LeaderboardsClient {

	private final AmazonGamesClient client;
	private final GamesServiceData data;

	public LeaderboardsClient(AmazonGamesClient client) {
		this.client = client;
		this.data = client.data();
	}

	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score, Object... userData) {
		synchronized (data) {
			ErrorCode error = check(leaderboardId);
			if (error == null) {
				Map<String, Object[]> board = data.scores.get(leaderboardId);
				Object[] best = board.get(client.player().getPlayerId());
				if (best == null || (Long) best[1] < score)
					board.put(client.player().getPlayerId(), new Object[] { client.player(), score });
			}
			return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse(error));
		}
	}

	public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId, LeaderboardFilter filter,
			Object... userData) {
		synchronized (data) {
			ErrorCode error = check(leaderboardId);
			if (error == null)
				for (Score score : ranked(leaderboardId, filter))
					if (score.getPlayer().getPlayerId().equals(client.player().getPlayerId()))
						return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(score.getRank(),
								score.getScoreValue(), null));
			return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(-1, -1, error));
		}
	}

	public AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter,
			Object... userData) {
		synchronized (data) {
			ErrorCode error = check(leaderboardId);
			return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(
					error == null ? ranked(leaderboardId, filter) : new ArrayList<Score>(), error));
		}
	}

	public void showLeaderboardsOverlay(Object... userData) {
		synchronized (data) {
			data.overlaysShown.add("leaderboards");
		}
	}

	private ErrorCode check(String leaderboardId) {
		ErrorCode error = client.check(AmazonGamesFeature.Leaderboards);
		return error == null && !data.scores.containsKey(leaderboardId) ? ErrorCode.DATA_VALIDATION_ERROR : error;
	}

	private List<Score> ranked(String leaderboardId, LeaderboardFilter filter) {
		List<Object[]> entries = new ArrayList<Object[]>();
		for (Object[] entry : data.scores.get(leaderboardId).values())
			if (filter == LeaderboardFilter.GLOBAL_ALL_TIME
					|| ((Player) entry[0]).getPlayerId().equals(client.player().getPlayerId()))
				entries.add(entry);
		Collections.sort(entries, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) b[1], (Long) a[1]);
			}
		});
		List<Score> scores = new ArrayList<Score>();
		for (int i = 0; i < entries.size(); i++)
			scores.add(new Score((Player) entries.get(i)[0], i + 1, (Long) entries.get(i)[1]));
		return scores;
	}
}
