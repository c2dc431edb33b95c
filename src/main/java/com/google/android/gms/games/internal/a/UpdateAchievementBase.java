package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

/**
 * Typed base for achievement update calls (reveal, unlock, increment, set steps), keeping the id
 * of the achievement they update. a(Status) returns c's status-only result.
 */
abstract class UpdateAchievementBase extends com.google.android.gms.games.e {

    final String achievementId;

    UpdateAchievementBase(String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public UpdateAchievementResult c(Status status) {
        return new UpdateAchievementStatusResult(this, status);
    }
}
