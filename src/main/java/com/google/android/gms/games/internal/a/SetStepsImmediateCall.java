package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Set-steps with a result. It uses the same client.b overload as i, and c is forwarded unchanged.
 */
class SetStepsImmediateCall extends UpdateAchievementBase {

    final AchievementsImpl d;
    final String b;
    final int c;

    SetStepsImmediateCall(AchievementsImpl owner, String baseAchievementId, String achievementId, int steps) {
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
        client.b(this, b, c);
    }
}
