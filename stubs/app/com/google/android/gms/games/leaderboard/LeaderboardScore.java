/*
 * Stand-in for Google Play services' LeaderboardScore: one player's score on a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

/**
 * Plain holder of rank, score, holder id and name; Play services makes LeaderboardScore an
 * interface.
 */
public final class LeaderboardScore {

    private final long rank;
    private final long rawScore;
    private final String playerId;
    private final String displayName;

    public LeaderboardScore(long rank, long rawScore, String playerId, String displayName) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderPlayerId() {
        return playerId;
    }

    public String getScoreHolderDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "LeaderboardScore{rank=" + rank + ", rawScore=" + rawScore + ", player=" + playerId + "}";
    }
}
