/*
 * Base for open-snapshot calls. a(Status) forwards to c, which wraps the status and this call in
 * an OpenSnapshotStatusResult.
 */
package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

abstract class OpenSnapshotBase extends com.google.android.gms.games.e {
    @Override
    public com.google.android.gms.common.api.w a(Status status) {
        return c(status);
    }

    public com.google.android.gms.games.snapshot.j c(Status status) {
        return new OpenSnapshotStatusResult(this, status);
    }
}
