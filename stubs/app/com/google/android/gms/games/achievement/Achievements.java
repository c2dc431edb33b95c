/*
 * Stand-in for Google Play services' Achievements API, with exactly the methods that
 * games.internal.a.AchievementsImpl implements.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.w;

/**
 * Unlike Google Play services, LoadAchievementsResult is not Releasable and
 * UpdateAchievementResult lacks getAchievementId(), so it carries only a status.
 */
public interface Achievements {

    interface LoadAchievementsResult extends w {
        AchievementBuffer getAchievements();
    }

    interface UpdateAchievementResult extends w {
    }

    t<LoadAchievementsResult> load(p apiClient, boolean forceReload);

    void reveal(p apiClient, String achievementId);

    t<UpdateAchievementResult> revealImmediate(p apiClient, String achievementId);

    void unlock(p apiClient, String achievementId);

    t<UpdateAchievementResult> unlockImmediate(p apiClient, String achievementId);

    void increment(p apiClient, String achievementId, int numSteps);

    t<UpdateAchievementResult> incrementImmediate(p apiClient, String achievementId, int numSteps);

    void setSteps(p apiClient, String achievementId, int numSteps);

    t<UpdateAchievementResult> setStepsImmediate(p apiClient, String achievementId, int numSteps);

    Intent getAchievementsIntent(p apiClient);
}
