/*
 * Stand-in for Google Play services' SnapshotMetadataChange: what a commit changes in the saved
 * game's metadata; null for what stays.
 */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {

    private final String description;
    private final Long playedTimeMillis;
    private final Bitmap coverImage;

    SnapshotMetadataChange(String description, Long playedTimeMillis, Bitmap coverImage) {
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
        this.coverImage = coverImage;
    }

    public String getDescription() {
        return description;
    }

    public Long getPlayedTimeMillis() {
        return playedTimeMillis;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }
}
