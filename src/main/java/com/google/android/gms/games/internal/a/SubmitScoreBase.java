/*
 * Base for score-submission calls. a(Status) delegates to c, which returns a
 * SubmitScoreStatusResult holding the status and this call.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;

public abstract class SubmitScoreBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    /**
     * Protected, so only subclasses can create instances.
     */
    protected SubmitScoreBase() {
    }

    public SubmitScoreResult c(Status status) {
        return new SubmitScoreStatusResult(this, status);
    }
}
