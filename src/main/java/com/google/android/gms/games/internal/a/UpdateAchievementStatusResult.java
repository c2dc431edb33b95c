/*
 * UpdateAchievementBase.c wraps a Status in this class for the reveal, unlock, increment and
 * set-steps calls, and a() returns that status unchanged.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

/**
 * Update result that carries only a status.
 */
class UpdateAchievementStatusResult implements UpdateAchievementResult {

    final Status status;
    final UpdateAchievementBase owner;

    UpdateAchievementStatusResult(UpdateAchievementBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }
}
