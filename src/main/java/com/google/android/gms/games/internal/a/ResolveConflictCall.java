package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Hands five values to client.a in constructor order. The first two strings are fileName and
 * metadata.c() from ao, whatever their parameter names say.
 */
class ResolveConflictCall extends OpenSnapshotBase {

    final SnapshotsImpl f;
    final String b;
    final String c;
    final SnapshotMetadataChange d;
    final SnapshotContents e;

    ResolveConflictCall(SnapshotsImpl owner, String snapshotId, String snapshotName, SnapshotMetadataChange change, SnapshotContents contents) {
        this.f = owner;
        this.b = snapshotId;
        this.c = snapshotName;
        this.d = change;
        this.e = contents;
    }

    @Override
    protected void b(com.google.android.gms.common.api.g client) {
        a((c_2) client);
    }

    protected void a(c_2 client) {
        client.a(this, b, c, d, e);
    }
}
