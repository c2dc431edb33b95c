/*
 * OpenSnapshotBase.c wraps a Status in this class for both open and resolve calls. a() returns it,
 * and d(), c() and b() each return null, so callers must check for null.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Open or resolve result that carries only a status.
 */
class OpenSnapshotStatusResult implements com.google.android.gms.games.snapshot.j {

    final Status status;
    final OpenSnapshotBase owner;

    OpenSnapshotStatusResult(OpenSnapshotBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public Snapshot d() {
        return null;
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public Snapshot b() {
        return null;
    }
}
