/*
 * LoadScoresBase.c wraps a Status in this class, and a() returns that status unchanged.
 */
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

    final Status status;
    final LoadScoresBase owner;

    LoadScoresStatusResult(LoadScoresBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public Leaderboard getLeaderboard() {
        // No leaderboard is available here, so this is always null; callers must check before use.
        return null;
    }

    @Override
    public LeaderboardScoreBuffer getScores() {
        // Scores, unlike the leaderboard, come back as a new buffer over DataHolder.b(14) on each
        // call.
        return new LeaderboardScoreBuffer(DataHolder.b(14));
    }

    /**
     * Nothing to free, since no buffer is kept in a field.
     */
    @Override
    public void release() {
    }
}
