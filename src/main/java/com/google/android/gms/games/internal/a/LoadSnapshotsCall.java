package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Load-snapshots call: passes itself and the forceReload flag to client.c.
 */
class LoadSnapshotsCall extends LoadSnapshotsBase {

    boolean forceReload;

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.c(this, forceReload);
    }
}
