/*
 * Stand-in for Google Play services' AchievementBuffer: the achievements a load returned.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataHolder;

public final class AchievementBuffer {

    private final DataHolder data;

    public AchievementBuffer(DataHolder data) {
        this.data = data;
    }

    public int getCount() {
        return data.getCount();
    }

    public Achievement get(int position) {
        return (Achievement) data.getRow(position);
    }

    /** release: the rows are plain objects here, so nothing is held to free. */
    public void release() {
    }
}
