package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Opens a snapshot by id. Despite the constructor parameter name, c holds the create-if-not-found
 * flag from ao.
 */
class OpenSnapshotCall extends OpenSnapshotBase {

    final SnapshotsImpl d;
    final String b;
    final boolean c;

    OpenSnapshotCall(SnapshotsImpl owner, String snapshotId, boolean forceReload) {
        this.d = owner;
        this.b = snapshotId;
        this.c = forceReload;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.b(this, b, c);
    }
}
