/*
 * Implements Achievements by building, for each request, a call object that holds this instance
 * and the request's arguments, then handing it to the API client. load hands its call to
 * apiClient.a, and every other update method hands its call to apiClient.b. The void methods drop
 * whatever apiClient.b returns. UnlockCall, IncrementCall and SetStepsCall also pass a null
 * callback to the client, so the caller gets nothing back. Each Immediate method returns the t
 * that apiClient.b gives. getAchievementsIntent skips call objects and asks the object that c.a
 * builds from the client.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;

public final class AchievementsImpl implements Achievements {

    @Override
    public com.google.android.gms.common.api.t<LoadAchievementsResult> load(com.google.android.gms.common.api.p apiClient, boolean forceReload) {
        return apiClient.a(new LoadAchievementsCall(this, forceReload));
    }

    @Override
    public void reveal(com.google.android.gms.common.api.p apiClient, String achievementId) {
        // achievementId goes in twice: the shown update calls pass the first copy to the
        // superclass constructor and keep the second as the id they send to the client.
        apiClient.b(new RevealCall(this, achievementId, achievementId));
    }

    @Override
    public com.google.android.gms.common.api.t<UpdateAchievementResult> revealImmediate(com.google.android.gms.common.api.p apiClient, String achievementId) {
        return apiClient.b(new RevealImmediateCall(this, achievementId, achievementId));
    }

    @Override
    public void unlock(com.google.android.gms.common.api.p apiClient, String achievementId) {
        apiClient.b(new UnlockCall(this, achievementId, achievementId));
    }

    @Override
    public com.google.android.gms.common.api.t<UpdateAchievementResult> unlockImmediate(com.google.android.gms.common.api.p apiClient, String achievementId) {
        return apiClient.b(new UnlockImmediateCall(this, achievementId, achievementId));
    }

    @Override
    public void increment(com.google.android.gms.common.api.p apiClient, String achievementId, int numSteps) {
        // numSteps is not checked here, so zero or negative values reach the client unchanged.
        apiClient.b(new IncrementCall(this, achievementId, achievementId, numSteps));
    }

    @Override
    public com.google.android.gms.common.api.t<UpdateAchievementResult> incrementImmediate(com.google.android.gms.common.api.p apiClient, String achievementId, int numSteps) {
        return apiClient.b(new IncrementImmediateCall(this, achievementId, achievementId, numSteps));
    }

    @Override
    public void setSteps(com.google.android.gms.common.api.p apiClient, String achievementId, int numSteps) {
        apiClient.b(new SetStepsCall(this, achievementId, achievementId, numSteps));
    }

    @Override
    public com.google.android.gms.common.api.t<UpdateAchievementResult> setStepsImmediate(com.google.android.gms.common.api.p apiClient, String achievementId, int numSteps) {
        return apiClient.b(new SetStepsImmediateCall(this, achievementId, achievementId, numSteps));
    }

    @Override
    public Intent getAchievementsIntent(com.google.android.gms.common.api.p apiClient) {
        // Nothing is queued here; the Intent is fetched synchronously from the client's object.
        return com.google.android.gms.games.c.a(apiClient).q();
    }
}
