package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

/**
 * Commit result that carries only a status and no snapshot data.
 */
class CommitSnapshotStatusResult implements com.google.android.gms.games.snapshot.h {

    final Status a;
    final CommitSnapshotBase b;

    CommitSnapshotStatusResult(CommitSnapshotBase owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }
}
