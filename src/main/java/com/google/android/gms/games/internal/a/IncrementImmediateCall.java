/*
 * Queued increment request: b casts the client to c_2 and calls a, which hands this object, the
 * achievement id and the step count to client.a; IncrementCall makes the same call with null in
 * place of itself.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Increment with a result: this call is the client's callback.
 */
class IncrementImmediateCall extends UpdateAchievementBase {

    final AchievementsImpl owner;
    final String id;
    final int steps;

    IncrementImmediateCall(AchievementsImpl owner, String baseAchievementId, String achievementId, int steps) {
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
        client.a(this, id, steps);
    }
}
