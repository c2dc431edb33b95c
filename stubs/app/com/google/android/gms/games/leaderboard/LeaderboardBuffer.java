/*
 * Stand-in for Google Play services' LeaderboardBuffer: the leaderboards a load returned; the code
 * reads none of them.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class LeaderboardBuffer {

    private final DataHolder data;

    public LeaderboardBuffer(DataHolder data) {
        this.data = data;
    }
}
