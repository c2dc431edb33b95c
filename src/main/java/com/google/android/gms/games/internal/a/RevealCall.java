package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Reveal without a result. It shares the client.a(callback, String) overload with d, which passes
 * itself instead of null.
 */
class RevealCall extends UpdateAchievementBase {

    final AchievementsImpl c;
    final String b;

    RevealCall(AchievementsImpl owner, String baseAchievementId, String achievementId) {
        super(baseAchievementId);
        this.c = owner;
        this.b = achievementId;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        // fire-and-forget variant: no result callback is passed
        client.a(null, b);
    }
}
