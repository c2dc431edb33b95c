package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

/**
 * Update result that carries only a status.
 */
class n implements UpdateAchievementResult {

    final Status a;
    final m b;

    n(m owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }
}
