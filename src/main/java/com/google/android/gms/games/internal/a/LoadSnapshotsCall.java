package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Passes itself and the flag b to client.c. b stays false unless it is assigned before the call
 * runs.
 */
class LoadSnapshotsCall extends LoadSnapshotsBase {

    boolean b;

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.c(this, b);
    }
}
