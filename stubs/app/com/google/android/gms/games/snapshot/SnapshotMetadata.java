/*
 * Stand-in for Google Play services' SnapshotMetadata. It is Parcelable, so the save picker can
 * return it as an Intent extra.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {

    /** getSnapshotId */
    String c();

    /** getUniqueName */
    String g();

    /** getDescription */
    String i();

    /** getLastModifiedTimestamp */
    long j();

    long getPlayedTime();
}
