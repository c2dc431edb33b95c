/*
 * Sends a load request by passing this call itself, not null, plus forceReload to client.b.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

class LoadAchievementsCall extends LoadAchievementsBase {

    final AchievementsImpl owner;
    final boolean forceReload;

    LoadAchievementsCall(AchievementsImpl owner, boolean forceReload) {
        this.owner = owner;
        this.forceReload = forceReload;
    }

    @Override
    public void b(com.google.android.gms.common.api.g client) {
        // The cast throws ClassCastException if the client is not a c_2.
        a((c_2) client);
    }

    public void a(c_2 client) {
        client.b(this, forceReload);
    }
}
