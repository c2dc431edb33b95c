/*
 * Stand-in for Google Play services' GoogleApiClient.Builder (obfuscated name q in the code).
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Play services, b() ignores the added APIs, scopes and popup gravity.
 */
public final class q {

    private final Context context;
    private final r connectionCallbacks;
    private final s failedListener;
    private final List<Object> apis = new ArrayList<Object>();
    private int gravity;

    public q(Context context, r connectionCallbacks, s failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** setGravityForPopups */
    public q a(int gravityForPopups) {
        this.gravity = gravityForPopups;
        return this;
    }

    /** addApi / addScope */
    public q a(Object apiOrScope) {
        apis.add(apiOrScope);
        return this;
    }

    /** build */
    public p b() {
        return new p(context, connectionCallbacks, failedListener);
    }
}
