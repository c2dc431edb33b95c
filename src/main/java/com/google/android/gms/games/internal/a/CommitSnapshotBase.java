/*
 * Gives commit-snapshot calls a status-only result: a(Status) forwards to c, which wraps the
 * status with this call as owner.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

abstract class CommitSnapshotBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public com.google.android.gms.games.snapshot.h c(Status status) {
        return new CommitSnapshotStatusResult(this, status);
    }
}
