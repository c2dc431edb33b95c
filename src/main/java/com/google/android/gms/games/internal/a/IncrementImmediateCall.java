package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Increment with a result. It uses the same client.a overload as g, and c is forwarded unchanged.
 */
class IncrementImmediateCall extends UpdateAchievementBase {

    final AchievementsImpl d;
    final String b;
    final int c;

    IncrementImmediateCall(AchievementsImpl owner, String baseAchievementId, String achievementId, int steps) {
        super(baseAchievementId);
        this.d = owner;
        this.b = achievementId;
        this.c = steps;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        client.a(this, b, c);
    }
}
