package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Reveal with a result. It uses the same client.a overload as c, with this object as the callback.
 */
class RevealImmediateCall extends UpdateAchievementBase {

    final AchievementsImpl c;
    final String b;

    RevealImmediateCall(AchievementsImpl owner, String baseAchievementId, String achievementId) {
        super(baseAchievementId);
        this.c = owner;
        this.b = achievementId;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        client.a(this, b);
    }
}
