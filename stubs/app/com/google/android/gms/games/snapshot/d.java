/*
 * Stand-in for Google Play services' SnapshotMetadataChange.Builder (obfuscated name d in the code).
 */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Chained setters fill build's fields; fromMetadata sets description and played time, leaving the
 * cover image.
 */
public final class d {

    private String description;
    private Long playedTimeMillis;
    private Bitmap coverImage;

    /** fromMetadata */
    public d a(SnapshotMetadata metadata) {
        description = metadata.i();
        playedTimeMillis = metadata.getPlayedTime();
        return this;
    }

    /** setDescription */
    public d a(String newDescription) {
        description = newDescription;
        return this;
    }

    /** setPlayedTimeMillis */
    public d a(long newPlayedTimeMillis) {
        playedTimeMillis = newPlayedTimeMillis;
        return this;
    }

    /** setCoverImage */
    public d a(Bitmap newCoverImage) {
        coverImage = newCoverImage;
        return this;
    }

    /** build */
    public SnapshotMetadataChange a() {
        return new SnapshotMetadataChange(description, playedTimeMillis, coverImage);
    }
}
