/*
 * Stand-in for Google Play services' Snapshots API (obfuscated name g in the code), with exactly
 * the methods that games.internal.a.SnapshotsImpl overrides.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.t;

public interface g {

    /** getSelectSnapshotIntent */
    Intent a(p apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);

    /** open by name */
    t<j> a(p apiClient, String fileName, boolean createIfNotFound);

    /** discardAndClose */
    void a(p apiClient, Snapshot snapshot);

    /** open by metadata */
    t<j> a(p apiClient, SnapshotMetadata metadata);

    /** resolveConflict */
    t<j> a(p apiClient, String conflictId, Snapshot snapshot);

    /** commitAndClose */
    t<h> a(p apiClient, Snapshot snapshot, SnapshotMetadataChange metadataChange);
}
