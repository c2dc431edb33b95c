/*
 * SubmitScoreBase.c wraps a Status in this class, and a() returns that status unchanged.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

/**
 * Submit result that carries only a status.
 */
class SubmitScoreStatusResult implements SubmitScoreResult {

    final Status status;
    final SubmitScoreBase owner;

    SubmitScoreStatusResult(SubmitScoreBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public ScoreSubmissionData getScoreData() {
        // Builds a new ScoreSubmissionData over DataHolder.b(14) on each call, so callers get an
        // object rather than null.
        return new ScoreSubmissionData(DataHolder.b(14));
    }

    /**
     * Does nothing, since no data object is kept in a field.
     */
    @Override
    public void release() {
    }
}
