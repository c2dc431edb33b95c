/*
 * Base for score-loading calls. a(Status) goes through c, so its result is a
 * LoadScoresStatusResult built from this call and that status.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

abstract class LoadScoresBase extends com.google.android.gms.games.e {

    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public LoadScoresResult c(Status status) {
        return new LoadScoresStatusResult(this, status);
    }
}
