package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

/**
 * Result that carries only a status. The buffer it returns is not filled from any call data.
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
        // Each call builds a fresh buffer from DataHolder.b(14), and release() below leaves these
        // buffers untouched.
        return new LeaderboardBuffer(DataHolder.b(14));
    }

    @Override
    public void release() {
    }
}
