/*
 * LoadPlayerScoreBase.c wraps a Status in this class. a() returns it, and getScore() always
 * returns null, so callers must check for null before they read a score from this result.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;

/**
 * Score result that carries only a status and no score data.
 */
class LoadPlayerScoreStatusResult implements LoadPlayerScoreResult {

    final Status status;
    final LoadPlayerScoreBase owner;

    LoadPlayerScoreStatusResult(LoadPlayerScoreBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public LeaderboardScore getScore() {
        return null;
    }
}
