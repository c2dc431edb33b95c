/*
 * Holds one leaderboard entry's user id, name, rank and score as public fields, with a readable
 * string form.
 */
package com.lanlerel.platformlib.android.leaderboard;

import android.annotation.SuppressLint;

public class ScoreInfo
{
	public ScoreInfo(String userIdP, String userNameP, int rankP, long scoreP) {
		userId = userIdP;
		userName = userNameP;
		rank = rankP;
		score = scoreP;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public String toString()
	{
		// %,d groups digits with the default locale's separators, so 1234567 prints as 1,234,567
		// in an English locale.
		return String.format( "Score [userId: %s, userName: %s, rank: %d, score: %,d]", userId, userName, rank, score );
	}
	
	public String userId;
	public String userName;
	public int rank;
	public long score;
}
