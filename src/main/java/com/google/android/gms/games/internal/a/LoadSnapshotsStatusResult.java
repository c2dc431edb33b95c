/*
 * LoadSnapshotsBase.c wraps a Status in this class. a() returns it, and release() does nothing
 * because no other data is kept.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

/**
 * Load-snapshots result that carries only a status.
 */
class LoadSnapshotsStatusResult implements com.google.android.gms.games.snapshot.i {

    final Status status;
    final LoadSnapshotsBase owner;

    LoadSnapshotsStatusResult(LoadSnapshotsBase owner, Status status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public void release() {
    }
}
