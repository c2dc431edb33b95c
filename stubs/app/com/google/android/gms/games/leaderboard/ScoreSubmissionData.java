/*
 * Stand-in for Google Play services' ScoreSubmissionData; the code uses none of its members.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class ScoreSubmissionData {

    private final DataHolder data;

    public ScoreSubmissionData(DataHolder data) {
        this.data = data;
    }
}
