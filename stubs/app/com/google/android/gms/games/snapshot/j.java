/*
 * Stand-in for Google Play services' Snapshots.OpenSnapshotResult (obfuscated name j).
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.w;

public interface j extends w {

    /** getSnapshot */
    Snapshot b();

    /** getConflictId */
    String c();

    /** getConflictingSnapshot */
    Snapshot d();
}
