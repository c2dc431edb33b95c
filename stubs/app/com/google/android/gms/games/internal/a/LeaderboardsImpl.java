/*
 * Stand-in for Google Play services' Leaderboards implementation, which the code's
 * games.internal.a package lacks. Like the other calls there, each call is built on this package's
 * typed bases (SubmitScoreBase, LoadPlayerScoreBase, LoadScoresBase) and runs against the games
 * client.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;
import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Unlike Google Play services, where enqueue answers asynchronously, p runs each of these calls at
 * once on the calling thread, so every pending result returned here already holds its answer.
 */
public final class LeaderboardsImpl implements Leaderboards {

    @Override
    public Intent getLeaderboardIntent(p apiClient, String leaderboardId) {
        return com.google.android.gms.games.c.a(apiClient).leaderboardIntent(leaderboardId);
    }

    @Override
    public Intent getAllLeaderboardsIntent(p apiClient) {
        return com.google.android.gms.games.c.a(apiClient).allLeaderboardsIntent();
    }

    @Override
    public t<SubmitScoreResult> submitScoreImmediate(p apiClient, final String leaderboardId, final long score) {
        return apiClient.b(new SubmitScoreBase() {
            @Override
            protected void b(com.google.android.gms.common.api.g client) {
                ((c_2) client).submitScore(this, leaderboardId, score);
            }
        });
    }

    @Override
    public t<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(p apiClient, final String leaderboardId, final int span, final int leaderboardCollection) {
        return apiClient.a(new LoadPlayerScoreBase() {
            @Override
            protected void b(com.google.android.gms.common.api.g client) {
                ((c_2) client).loadPlayerScore(this, leaderboardId, span, leaderboardCollection);
            }
        });
    }

    @Override
    public t<LoadScoresResult> loadTopScores(p apiClient, final String leaderboardId, final int span, final int leaderboardCollection, final int maxResults) {
        return apiClient.a(new LoadScoresBase() {
            @Override
            protected void b(com.google.android.gms.common.api.g client) {
                ((c_2) client).loadTopScores(this, leaderboardId, span, leaderboardCollection, maxResults);
            }
        });
    }
}
