/*
 * Stand-in for Google Play services' SnapshotContents: the data of an opened saved game.
 */
package com.google.android.gms.games.snapshot;

public interface SnapshotContents {

    /** writeBytes */
    boolean a(byte[] content);
}
