/*
 * Stand-in for Google Play services' Games under its plain name, the second view of c.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {

    public static final Achievements Achievements = new com.google.android.gms.games.internal.a.AchievementsImpl();

    private Games() {
    }

    public static String getCurrentAccountName(com.google.android.gms.common.api.p apiClient) {
        return c.c(apiClient);
    }
}
