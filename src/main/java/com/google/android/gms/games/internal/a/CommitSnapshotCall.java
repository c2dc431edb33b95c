/*
 * Carries one commit request: the snapshot and metadata change stored by the constructor are sent
 * when b runs, which casts the client to c_2 and calls a; a passes this call with both values to
 * client.a.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Commits the snapshot together with the metadata change.
 */
class CommitSnapshotCall extends CommitSnapshotBase {

    final SnapshotsImpl owner;
    final Snapshot snapshot;
    final SnapshotMetadataChange change;

    CommitSnapshotCall(SnapshotsImpl owner, Snapshot snapshot, SnapshotMetadataChange change) {
        this.owner = owner;
        this.snapshot = snapshot;
        this.change = change;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.a(this, snapshot, change);
    }
}
