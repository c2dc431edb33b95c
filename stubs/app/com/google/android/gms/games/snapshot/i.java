/*
 * Stand-in for Google Play services' Snapshots.LoadSnapshotsResult (obfuscated name i).
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.w;

public interface i extends w {

    void release();
}
