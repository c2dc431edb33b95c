/*
 * LoadAchievementsBase.c wraps a Status in this class. a() returns it unchanged, and
 * getAchievements() builds a buffer rather than returning null.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

/**
 * Load result that carries only a status. The buffer it returns is empty.
 */
class LoadAchievementsStatusResult implements LoadAchievementsResult {

    final Status status;
    final LoadAchievementsBase owner;

    LoadAchievementsStatusResult(LoadAchievementsBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public AchievementBuffer getAchievements() {
        // A new AchievementBuffer over DataHolder.b(14) is made on each call, so two calls give
        // two separate buffers.
        return new AchievementBuffer(DataHolder.b(14));
    }
}
