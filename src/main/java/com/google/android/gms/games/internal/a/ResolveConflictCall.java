/*
 * Queued by SnapshotsImpl's resolve methods. b casts the client to c_2, and a passes this call
 * with conflictId, snapshotId, change and contents, in that order, to client.a.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Resolves a conflict with the given snapshot's metadata change and contents.
 */
class ResolveConflictCall extends OpenSnapshotBase {

    final SnapshotsImpl owner;
    final String conflictId;
    final String snapshotId;
    final SnapshotMetadataChange change;
    final SnapshotContents contents;

    /**
     * Values are stored as given, without checks; SnapshotsImpl's snapshot overload fills
     * snapshotId and change from that snapshot's metadata.
     */
    ResolveConflictCall(SnapshotsImpl owner, String conflictId, String snapshotId, SnapshotMetadataChange change, SnapshotContents contents) {
        this.owner = owner;
        this.conflictId = conflictId;
        this.snapshotId = snapshotId;
        this.change = change;
        this.contents = contents;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.a(this, conflictId, snapshotId, change, contents);
    }
}
