/*
 * LeaderboardMetadataBase.c wraps a Status in this class. a() returns that status, and
 * getLeaderboards() gives a fresh buffer, so callers that read leaderboards get a buffer rather
 * than null.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

/**
 * Leaderboard metadata result that carries only a status.
 */
class LeaderboardMetadataStatusResult implements LeaderboardMetadataResult {

    final Status status;
    final LeaderboardMetadataBase owner;

    LeaderboardMetadataStatusResult(LeaderboardMetadataBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public LeaderboardBuffer getLeaderboards() {
        return new LeaderboardBuffer(DataHolder.b(14));
    }

    /**
     * Does nothing, since no buffer is kept in a field.
     */
    @Override
    public void release() {
    }
}
