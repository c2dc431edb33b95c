/*
 * Holds a Status and the call that produced it. a() hands back that same status, and the owner
 * field is only stored.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

class CommitSnapshotStatusResult implements com.google.android.gms.games.snapshot.h {

    final Status status;
    final CommitSnapshotBase owner;

    CommitSnapshotStatusResult(CommitSnapshotBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }
}
