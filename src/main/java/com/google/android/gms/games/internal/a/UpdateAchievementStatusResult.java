package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

/**
 * Update result that carries only a status.
 */
class UpdateAchievementStatusResult implements UpdateAchievementResult {

    final Status a;
    final UpdateAchievementBase b;

    UpdateAchievementStatusResult(UpdateAchievementBase owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }
}
