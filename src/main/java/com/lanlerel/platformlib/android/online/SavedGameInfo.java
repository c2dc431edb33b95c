/*
 * Holds the timestamp, description, unique name and content read from a Snapshot at construction.
 * GooglePlayGamesOnlineService passes them in public fields to its JNICallback objects.
 */
package com.lanlerel.platformlib.android.online;

import android.annotation.SuppressLint;

import com.google.android.gms.games.snapshot.Snapshot;

public class SavedGameInfo {

    public long timestamp;
    public String description;
    public String uniqueName;
    public byte[] content;

    SavedGameInfo(Snapshot snapshot){
        this.timestamp = snapshot.a().j();
        this.description = snapshot.a().i();
        this.uniqueName = snapshot.a().g();
        this.content = snapshot.c();
    }

    @SuppressLint("DefaultLocale")
	@Override
    public String toString() {
        // Shows only uniqueName, for example "Saved Game [id: abc]".
        return String.format("Saved Game [id: %s]", uniqueName);
    }
}
