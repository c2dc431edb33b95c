/*
 * Defines the leaderboard operations each platform service offers: showing leaderboard screens,
 * submitting a score and fetching scores. Results are handed back through a JNICallback rather
 * than returned.
 */
package com.lanlerel.platformlib.android.leaderboard;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface LeaderboardInterface
{
	public void show( String identifier );
	public void showAll();
	public void submitScore( String leaderboardId, long score, JNICallback callback );
	public void getPlayerScore( String leaderboardId, JNICallback callback );
	public void getScoreByUserIds( String leaderboardId, long[] userIds, JNICallback arrayCallback );
	public void getScoreByRange( String leaderboardId, int from, int to, JNICallback arrayCallback );
	public void getScoreByRangeAroundPlayer(String leaderboardId, int howMany, JNICallback arrayCallback);
	public void getFriendsScore( String leaderboardId, JNICallback arrayCallback );
}
