package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Set-steps without a result. c reaches client.b unchanged, through the same overload j uses with
 * itself as callback.
 */
class SetStepsCall extends UpdateAchievementBase {

    final AchievementsImpl d;
    final String b;
    final int c;

    SetStepsCall(AchievementsImpl owner, String baseAchievementId, String achievementId, int steps) {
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
        // fire-and-forget variant: no result callback is passed
        client.b(null, b, c);
    }
}
