/*
 * Stand-in for Google Play services' LeaderboardScoreBuffer: the scores a load returned.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class LeaderboardScoreBuffer {

    private final DataHolder data;

    public LeaderboardScoreBuffer(DataHolder data) {
        this.data = data;
    }

    public int getCount() {
        return data.getCount();
    }

    public LeaderboardScore get(int position) {
        return (LeaderboardScore) data.getRow(position);
    }
}
