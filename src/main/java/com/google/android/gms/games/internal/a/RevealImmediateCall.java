/*
 * Queued reveal request: b casts the client to c_2, and a hands this object and the achievement id
 * to client.a; RevealCall makes the same call with null in place of itself.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Reveal with a result: this call is the client's callback.
 */
class RevealImmediateCall extends UpdateAchievementBase {

    final AchievementsImpl owner;
    final String id;

    RevealImmediateCall(AchievementsImpl owner, String baseAchievementId, String achievementId) {
        super(baseAchievementId);
        this.owner = owner;
        this.id = achievementId;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    public void a(c_2 client) {
        client.a(this, id);
    }
}
