package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

/**
 * Typed base for load-snapshots calls. a(Status) returns c's status-only i result.
 */
abstract class LoadSnapshotsBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public com.google.android.gms.games.snapshot.i c(Status status) {
        return new LoadSnapshotsStatusResult(this, status);
    }
}
