package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Unlock without a result: the client gets no callback.
 */
class UnlockCall extends UpdateAchievementBase {

    final AchievementsImpl owner;
    final String id;

    UnlockCall(AchievementsImpl owner, String baseAchievementId, String achievementId) {
        super(baseAchievementId);
        this.owner = owner;
        this.id = achievementId;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        // fire-and-forget variant: no result callback is passed
        client.b(null, id);
    }
}
