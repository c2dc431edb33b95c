package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Increment without a result: the client gets no callback.
 */
class IncrementCall extends UpdateAchievementBase {

    final AchievementsImpl owner;
    final String id;
    final int steps;

    IncrementCall(AchievementsImpl owner, String baseAchievementId, String achievementId, int steps) {
        super(baseAchievementId);
        this.owner = owner;
        this.id = achievementId;
        this.steps = steps;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        // fire-and-forget variant: no result callback is passed
        client.a(null, id, steps);
    }
}
