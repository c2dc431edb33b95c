package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Commits snapshot b together with metadata change c. The result is typed h because the base class
 * is at.
 */
class CommitSnapshotCall extends CommitSnapshotBase {

    final SnapshotsImpl d;
    final Snapshot b;
    final SnapshotMetadataChange c;

    CommitSnapshotCall(SnapshotsImpl owner, Snapshot snapshot, SnapshotMetadataChange change) {
        this.d = owner;
        this.b = snapshot;
        this.c = change;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.a(this, b, c);
    }
}
