/*
 * Every method takes the API client as its first argument. Opening from metadata reuses the
 * open-by-name path with createIfNotFound false, and resolving from a snapshot reduces to the
 * five-argument resolve. As a result, OpenSnapshotCall, ResolveConflictCall and CommitSnapshotCall
 * are the only calls queued.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Snapshot calls. The intent and discard calls run directly on c.a(apiClient), while open, resolve
 * and commit are queued through apiClient.b.
 */
public final class SnapshotsImpl implements com.google.android.gms.games.snapshot.g {

    @Override
    public Intent a(com.google.android.gms.common.api.p apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // Returns whatever Intent c.a(apiClient).a builds from the four arguments, unchanged.
        return com.google.android.gms.games.c.a(apiClient).a(title, allowAddButton, allowDelete, maxSnapshots);
    }

    @Override
    public com.google.android.gms.common.api.t<com.google.android.gms.games.snapshot.j> a(com.google.android.gms.common.api.p apiClient, String uniqueName, boolean createIfNotFound) {
        // The returned t comes from apiClient.b; the OpenSnapshotCall holds this object, the name
        // and the flag.
        return apiClient.b(new OpenSnapshotCall(this, uniqueName, createIfNotFound));
    }

    @Override
    public void a(com.google.android.gms.common.api.p apiClient, Snapshot snapshot) {
        com.google.android.gms.games.c.a(apiClient).a(snapshot);
    }

    @Override
    public com.google.android.gms.common.api.t<com.google.android.gms.games.snapshot.j> a(com.google.android.gms.common.api.p apiClient, SnapshotMetadata snapshotMetadata) {
        // Opens by the name from snapshotMetadata.g() and never creates a missing snapshot, since
        // createIfNotFound is false.
        return a(apiClient, snapshotMetadata.g(), false);
    }

    @Override
    public com.google.android.gms.common.api.t<com.google.android.gms.games.snapshot.j> a(com.google.android.gms.common.api.p apiClient, String conflictId, Snapshot snapshot) {
        // The metadata is read once and used both for the change and for the snapshot id passed
        // on.
        SnapshotMetadata metadata = snapshot.a();
        // The change copies the snapshot's own metadata, so resolving keeps those values.
        SnapshotMetadataChange change = new com.google.android.gms.games.snapshot.d().a(metadata).a();
        // metadata.c() supplies the snapshot id and snapshot.b() the contents for the
        // five-argument overload.
        return a(apiClient, conflictId, metadata.c(), change, snapshot.b());
    }

    public com.google.android.gms.common.api.t<com.google.android.gms.games.snapshot.j> a(com.google.android.gms.common.api.p apiClient, String conflictId, String snapshotId, SnapshotMetadataChange changes, SnapshotContents contents) {
        return apiClient.b(new ResolveConflictCall(this, conflictId, snapshotId, changes, contents));
    }

    @Override
    public com.google.android.gms.common.api.t<com.google.android.gms.games.snapshot.h> a(com.google.android.gms.common.api.p apiClient, Snapshot snapshot, SnapshotMetadataChange changes) {
        return apiClient.b(new CommitSnapshotCall(this, snapshot, changes));
    }
}
