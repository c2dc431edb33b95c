package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

/**
 * Typed base for achievement load calls. a(Status) returns c's status-only result.
 */
abstract class LoadAchievementsBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public LoadAchievementsResult c(Status status) {
        return new LoadAchievementsStatusResult(this, status);
    }
}
