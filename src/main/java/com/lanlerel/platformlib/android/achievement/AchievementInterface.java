/*
 * Calls for trophies (achievements); the asynchronous ones report their outcome through a
 * JNICallback rather than a return value.
 */
package com.lanlerel.platformlib.android.achievement;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface AchievementInterface {
	public abstract void show();

	public abstract void getTrophies(final JNICallback callback);

	public abstract void incrementTrophy(String trophyId, int steps, int totalSteps,
			final JNICallback callback);

	public abstract void isTrophyUnlocked(String trophyId, final JNICallback callback);

	public abstract void unlockTrophy(String trophyId, final JNICallback callback);

	public abstract void resetTrophies();
}
