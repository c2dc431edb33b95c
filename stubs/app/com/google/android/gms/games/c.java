/*
 * Stand-in for Google Play services' Games (obfuscated name c in the code): the API and scope for
 * the client builder, the sub-APIs, and the client that the sub-APIs run against.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class c {

    /** SCOPE_GAMES */
    public static final Object b = "https://www.googleapis.com/auth/games";

    /** API */
    public static final Object c = "games.API";

    /** Leaderboards */
    public static final Leaderboards i = new com.google.android.gms.games.internal.a.LeaderboardsImpl();

    /** Players */
    public static final m n = new com.google.android.gms.games.internal.a.PlayersImpl();

    /** Snapshots */
    public static final com.google.android.gms.games.snapshot.g r = new com.google.android.gms.games.internal.a.SnapshotsImpl();

    private c() {
    }

    /** The games client of apiClient. */
    public static c_2 a(com.google.android.gms.common.api.p apiClient) {
        return c_2.get();
    }

    /** getCurrentAccountName: null while apiClient is not connected. */
    public static String c(com.google.android.gms.common.api.p apiClient) {
        return apiClient.d() ? c_2.get().accountName() : null;
    }
}
