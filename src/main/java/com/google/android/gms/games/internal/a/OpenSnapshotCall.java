/*
 * SnapshotsImpl queues this call both when opening by name and when opening from metadata. b casts
 * the client to c_2, and a hands this call, uniqueName and createIfNotFound to client.b.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;

/**
 * Opens a snapshot by its unique name, creating it if createIfNotFound is set.
 */
class OpenSnapshotCall extends OpenSnapshotBase {

    final SnapshotsImpl owner;
    final String uniqueName;
    final boolean createIfNotFound;

    OpenSnapshotCall(SnapshotsImpl owner, String uniqueName, boolean createIfNotFound) {
        this.owner = owner;
        this.uniqueName = uniqueName;
        this.createIfNotFound = createIfNotFound;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.b(this, uniqueName, createIfNotFound);
    }
}
