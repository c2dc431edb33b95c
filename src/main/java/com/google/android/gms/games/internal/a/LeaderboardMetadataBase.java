/*
 * Base for leaderboard-metadata calls. Its a(Status) forwards to c, so the generic w it returns is
 * a LeaderboardMetadataStatusResult wrapping that status and this call.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

abstract class LeaderboardMetadataBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public LeaderboardMetadataResult c(Status status) {
        return new LeaderboardMetadataStatusResult(this, status);
    }
}
