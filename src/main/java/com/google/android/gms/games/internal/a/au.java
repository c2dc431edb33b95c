package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

/**
 * Commit result that carries only a status and no snapshot data.
 */
class au implements com.google.android.gms.games.snapshot.h {

    final Status a;
    final at b;

    au(at owner, Status status) {
        this.b = owner;
        this.a = status;
    }

    @Override
    public Status a() {
        return a;
    }
}
