/*
 * Stand-in for Google Play services' Leaderboards API: the members the code calls.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.w;

public interface Leaderboards {

    interface LeaderboardMetadataResult extends w {
        LeaderboardBuffer getLeaderboards();

        void release();
    }

    interface LoadPlayerScoreResult extends w {
        LeaderboardScore getScore();
    }

    interface LoadScoresResult extends w {
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();

        void release();
    }

    interface SubmitScoreResult extends w {
        ScoreSubmissionData getScoreData();

        void release();
    }

    Intent getLeaderboardIntent(p apiClient, String leaderboardId);

    Intent getAllLeaderboardsIntent(p apiClient);

    t<SubmitScoreResult> submitScoreImmediate(p apiClient, String leaderboardId, long score);

    /** span 2 is all time; collection 0 is public, 1 social. */
    t<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(p apiClient, String leaderboardId, int span, int leaderboardCollection);

    /** The best maxResults scores, highest first. */
    t<LoadScoresResult> loadTopScores(p apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults);
}
