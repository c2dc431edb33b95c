/*
 * Stand-in for Google Play services' Snapshots.CommitSnapshotResult (obfuscated name h).
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.w;

public interface h extends w {
}
