/*
 * Drives the leaderboard bridge calls against the signed-in Google Play build and checks each
 * answer the engine gets through onCallback. It reuses the start, callback and started helpers of
 * GooglePlayGamesOnlineServiceTest. Sign-in must answer callback id 1 with state 0 before any
 * score call, and each later request carries its own id, from 20 to 25, that callback waits for.
 */
package com.lanlerel.platformlib.android.leaderboard;

import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.callback;
import static org.junit.Assert.assertEquals;
import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.started;

import android.content.Intent;

import com.google.android.gms.games.internal.c_2;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayLeaderboardSeviceTest {

	@After
	public void tearDown() {
		GameHost.stop();
	}

	@Test
	public void submitReadAndShowScores() {
		MainActivity activity = GooglePlayGamesOnlineServiceTest.start(true);
		// State 0 under callback id 1 means the sign-in that start(true) began succeeded, which
		// the score calls below depend on.
		assertEquals(0, callback(1)[1]);
		Java.leaderboard_submitScore("castle-defence", 1234L, 20);
		assertEquals(0, callback(20)[1]);
		Java.leaderboard_getPlayerScore("castle-defence", 21);
		// args[2] carries the result object; here it is the player's own score, read back as the
		// 1234 just submitted.
		assertEquals(1234L, ((LeaderboardScore) callback(21)[2]).getRawScore());

		Java.leaderboard_getScoreByRange("castle-defence", 0, 10, 22);
		Java.leaderboard_getFriendsScore("castle-defence", 23);
		// The range query (id 22) and the friends query (id 23) both answer with a ScoreInfo array
		// whose first entry is this player, at rank 1 with 1234.
		for (int id = 22; id <= 23; id++) {
			Object[] scores = callback(id);
			assertEquals(0, scores[1]);
			ScoreInfo best = ((ScoreInfo[]) scores[2])[0];
			assertEquals(Java.online_getPlayerId(), best.userId);
			assertEquals(1, best.rank);
			assertEquals(1234L, best.score);
		}
		// In this build, the around-player and by-user-id queries answer state 1.
		Java.leaderboard_getScoreByRangeAroundPlayer("castle-defence", 2, 24);
		assertEquals(1, callback(24)[1]);
		Java.leaderboard_getScoreByUserIds("castle-defence", new long[] {1}, 25);
		assertEquals(1, callback(25)[1]);

		// Showing one board starts an activity for a result whose intent carries the leaderboard
		// id, while showing all boards uses a separate action.
		Java.leaderboard_showLeaderboard("castle-defence");
		Intent board = started(activity, c_2.ACTION_VIEW_LEADERBOARD_SCORES);
		assertEquals("castle-defence", board.getStringExtra(c_2.EXTRA_LEADERBOARD_ID));
		Java.leaderboard_showAllLeaderboards();
		started(activity, c_2.ACTION_VIEW_LEADERBOARDS);
	}
}
