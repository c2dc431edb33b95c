package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

/**
 * Scores result that carries only a status.
 */
class LoadScoresStatusResult implements LoadScoresResult {

    final Status a;
    final LoadScoresBase b;

    LoadScoresStatusResult(LoadScoresBase owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }

    @Override
    public Leaderboard getLeaderboard() {
        // Always returns null, so check before reading any leaderboard fields.
        return null;
    }

    @Override
    public LeaderboardScoreBuffer getScores() {
        // Returns a new buffer from DataHolder.b(14) on every call, and release() does nothing
        // with it.
        return new LeaderboardScoreBuffer(DataHolder.b(14));
    }

    @Override
    public void release() {
    }
}
