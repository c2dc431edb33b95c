/*
 * Implements the trophy calls on Amazon GameCircle, using the client and connection flag held as
 * statics by AmazonGameCircleService. When the flag is false, each call that takes a callback
 * answers 1 at once; otherwise it sends an asynchronous request and answers from the response
 * handler, 0 for success and 1 for an error. Results such as the trophy list or the unlock state
 * are passed as extra arguments after the code. It needs AmazonGameCircleService to be the
 * activity's online service, and only logs an error when it is not.
 */
package com.lanlerel.platformlib.android.achievement;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.achievements.Achievement;
import com.amazon.ags.api.achievements.GetAchievementResponse;
import com.amazon.ags.api.achievements.GetAchievementsResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.online.AmazonGameCircleService;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.List;

public class AmazonGameCircleAchievementService extends PlatformLibService implements AchievementInterface {
	Activity m_activity;
	static String TAG = "AmazonGameCircleAchievementService";

	@Override
	public String getServiceType() {
		return "ACHIEVEMENT";
	}

	@Override
	public void getTrophies(final JNICallback callback) {
		// The connection flag is checked before each request because the static client is only
		// usable once connected.
		if (!AmazonGameCircleService.m_Connected) {
			Log.d(TAG, "You need to be logged in to Amazon GameCircle to get trophies.");
			callback.call(1);
		} else {
			AmazonGameCircleService.amazonGamesClient.getAchievementsClient().getAchievements()
					.setCallback(new AGResponseCallback<GetAchievementsResponse>() {

						@Override
						public void onComplete(GetAchievementsResponse result) {
							// On an error no trophy data is passed, only the code 1.
							if (result.isError()) {
								Log.d(TAG, "getTrophies failed: " + result.toString());
								callback.call(1);
							} else {
								List<Achievement> resultList = result.getAchievementsList();
								TrophyInfo[] trophies = new TrophyInfo[resultList.size()];

								for (int i = 0; i < trophies.length; i++) {
									Achievement achievement = resultList.get(i);
									// Every trophy gets the description in both text slots and the
									// Gold grade, and its points come from the achievement's point
									// value.
									trophies[i] = new TrophyInfo(achievement.getId(),
											achievement.getTitle(), achievement.getDescription(),
											achievement.getDescription(), TrophyInfo.Grade.Gold,
											achievement.getPointValue(), achievement.isUnlocked());
								}
								Log.d(TAG, "getTrophies successful. trophies: " + trophies.length);
								callback.call(0, trophies);

							}
						}
					});
		}

	}

	@Override
	public void incrementTrophy(final String trophyId, final int steps, final int totalSteps,
			final JNICallback callback) {
		if (!AmazonGameCircleService.m_Connected) {
			Log.d(TAG, "You need to be logged in to Amazon GameCircle to get trophies.");
			callback.call(1);
		} else {
			AmazonGameCircleService.amazonGamesClient.getAchievementsClient()
					.getAchievement(trophyId)
					.setCallback(new AGResponseCallback<GetAchievementResponse>() {

						@Override
						public void onComplete(GetAchievementResponse result) {
							if (result.isError()) {
								Log.d(TAG, "incrementTrophy failed: " + result.toString());
								callback.call(1);
							} else {
								Achievement achievement = result.getAchievement();
								// An already unlocked trophy reports success without sending any
								// progress update.
								if (achievement.isUnlocked()) {
									callback.call(0);
								} else {
									// The steps are turned into a percentage and added to the
									// stored progress: 1 step of 5 gives 20, so 40 becomes 60. The
									// sum is not capped at 100 here, and a totalSteps of 0 makes
									// the float division give Infinity, or NaN when steps is also
									// 0.
									final float progress = 100.0f * steps / totalSteps;
									float newProgress = achievement.getProgress() + progress;
									AmazonGameCircleService.amazonGamesClient
											.getAchievementsClient()
											.updateProgress(trophyId, newProgress)
											.setCallback(
													new AGResponseCallback<UpdateProgressResponse>() {

														@Override
														public void onComplete(
																UpdateProgressResponse result) {
															if (result.isError()) {
																Log.d(TAG,
																		"incrementTrophy failed: "
																				+ result.toString());
																callback.call(1);
															} else {
																Log.d(TAG,
																		"incrementTrophy successful");
																callback.call(0);
															}
														}
													});
								}
							}
						}
					});
		}
	}

	@Override
	public void isTrophyUnlocked(String trophyId, final JNICallback callback) {
		if (!AmazonGameCircleService.m_Connected) {
			Log.d(TAG, "You need to be logged in to Amazon GameCircle to get trophies.");
			callback.call(1);
		} else {
			AmazonGameCircleService.amazonGamesClient.getAchievementsClient()
					.getAchievement(trophyId)
					.setCallback(new AGResponseCallback<GetAchievementResponse>() {

						@Override
						public void onComplete(GetAchievementResponse result) {
							if (result.isError()) {
								Log.d(TAG, "isTrophyUnlocked failed: " + result.toString());
								callback.call(1);
							} else {
								Achievement achievement = result.getAchievement();
								Log.d(TAG, "isTrophyUnlocked successful. Unlocked: "
										+ achievement.isUnlocked());
								// The unlock state goes back boxed as a Boolean after the success
								// code.
								callback.call(0, Boolean.valueOf(achievement.isUnlocked()));
							}
						}
					});
		}
	}

	@Override
	public void registerService(PlatformLibActivity owner) {
		super.registerService(owner);
		m_activity = owner;

		// getOnline returns null when no online service has been added yet, so this logs the error
		// whenever this service is added before the online one.
		if (!(owner.getOnline() instanceof AmazonGameCircleService)) {
			Log.e(TAG, "AmazonGameCircleAchievementService requires AmazonGameCircleService to function");
		}
	}

	@Override
	public void resetTrophies() {
		// Only logs; the call does nothing and returns no result.
		Log.e(TAG, "resetTrophies not supported");
	}

	@Override
	public void show() {
		// With no connection the overlay is not shown and nothing is reported, since this call
		// takes no callback.
		if (!AmazonGameCircleService.m_Connected) {
			Log.d(TAG, "You need to be logged in to Amazon GameCircle to get trophies.");
		} else {
			AmazonGameCircleService.amazonGamesClient.getAchievementsClient().showAchievementsOverlay();
		}
	}

	@Override
	public void unlockTrophy(final String trophyId, final JNICallback callback) {
		if (!AmazonGameCircleService.m_Connected) {
			Log.d(TAG, "You need to be logged in to Amazon GameCircle to get trophies.");
			callback.call(1);
		} else {
			Log.i(TAG, "Unlocking trophy: " + trophyId);
			// Unlocking sets the progress to 100 percent directly, whatever it was before.
			AmazonGameCircleService.amazonGamesClient.getAchievementsClient()
					.updateProgress(trophyId, 100.0f)
					.setCallback(new AGResponseCallback<UpdateProgressResponse>() {

						@Override
						public void onComplete(UpdateProgressResponse result) {
							if (result.isError()) {
								Log.d(TAG, "unlockTrophy failed: " + result.toString());
								callback.call(1);
							} else {
								Log.d(TAG, "unlockTrophy successful");
								callback.call(0);
							}
						}
					});
		}
	}
}
