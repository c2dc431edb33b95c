/*
 * Stand-in for Google Play services' GoogleApiClient (obfuscated name p in the code). Connecting
 * signs in the device's Google account with the games client (games.internal.c_2) and reports
 * through the connection callbacks; calls run against that client while connected and answer
 * SIGN_IN_REQUIRED (4) otherwise.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.games.internal.c_2;

public final class p {

    private final Context context;
    private final r connectionCallbacks;
    private final s failedListener;
    private volatile boolean connected;

    p(Context context, r connectionCallbacks, s failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** connect */
    public void a() {
        if (connected) {
            return;
        }
        com.google.android.gms.common.a failure = c_2.get().connect(context);
        if (failure == null) {
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected(null);
            }
        } else if (failedListener != null) {
            failedListener.onConnectionFailed(failure);
        }
    }

    /** disconnect */
    public void c() {
        connected = false;
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }

    /** enqueue */
    public <R extends w> t<R> a(com.google.android.gms.games.e call) {
        return run(call);
    }

    /** execute */
    public <R extends w> t<R> b(com.google.android.gms.games.e call) {
        return run(call);
    }

    @SuppressWarnings("unchecked")
    private <R extends w> t<R> run(com.google.android.gms.games.e call) {
        if (connected) {
            call.run(c_2.get());
        } else {
            call.setResult(call.a(new Status(4)));
        }
        return (t<R>) call;
    }
}
