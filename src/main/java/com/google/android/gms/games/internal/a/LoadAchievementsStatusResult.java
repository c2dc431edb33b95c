package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;

/**
 * Load result that carries only a status. The buffer it returns is empty.
 */
class LoadAchievementsStatusResult implements LoadAchievementsResult {

    final Status a;
    final LoadAchievementsBase b;

    LoadAchievementsStatusResult(LoadAchievementsBase owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }

    @Override
    public AchievementBuffer getAchievements() {
        return new AchievementBuffer(DataHolder.b(14));
    }
}
