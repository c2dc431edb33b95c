/*
 * Base for player-score load calls. a(Status) delegates to c, which returns a
 * LoadPlayerScoreStatusResult pairing the given status with this call.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;

abstract class LoadPlayerScoreBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public LoadPlayerScoreResult c(Status status) {
        return new LoadPlayerScoreStatusResult(this, status);
    }
}
