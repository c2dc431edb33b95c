/*
 * Mutable record for one achievement, as cached by GooglePlayAchievementService and handed to
 * native callbacks; grade is kept as the int ordinal of Grade rather than as the enum.
 */
package com.lanlerel.platformlib.android.achievement;

import android.annotation.SuppressLint;

public class TrophyInfo {
    public String id;
    public String name;
    public String lockedDescription;
    public String unlockedDescription;
    public int grade;
    public int points;
    public boolean unlocked;

    public TrophyInfo(String id, String name, String lockedDescription, String unlockedDescription, Grade grade, int points, boolean unlocked) {
        this.id = id;
        this.name = name;
        this.lockedDescription = lockedDescription;
        this.unlockedDescription = unlockedDescription;
        // Example: Grade.Gold has ordinal 2, so every entry built by getTrophies stores grade 2.
        this.grade = grade.ordinal();
        this.points = points;
        this.unlocked= unlocked;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("Trophy [id: %s name: %s, lockedDescription: %s, unlockedDescription: %s, grade: %s, points: %d, unlocked: %b]",
                id, name, lockedDescription,
                unlockedDescription,
                grade, points,
                unlocked);
    }

    /**
     * Reordering these constants changes the stored grade numbers.
     */
    public enum Grade {
        Bronze,
        Silver,
        Gold,
        Platinum
    }
}
