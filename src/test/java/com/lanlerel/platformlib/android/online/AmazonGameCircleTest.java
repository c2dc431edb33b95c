/*
 * Runs the Amazon build, with the Amazon store and the GameCircle online, achievement and
 * leaderboard services, and checks sign-in, achievements and leaderboards through the bridge calls
 * the engine makes. Every request gets a fresh callback id from nextId. Its result is read from
 * the onCallback calls recorded by EngineStandIn, where args[0] is the id, args[1] the state and
 * args[2] the payload. signIn must run first in each test. Overlays shown are read from the
 * application's GamesServiceData list.
 */
package com.lanlerel.platformlib.android.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.GamesServiceData;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.achievement.AmazonGameCircleAchievementService;
import com.lanlerel.platformlib.android.achievement.TrophyInfo;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.leaderboard.AmazonGameCircleLeaderboardService;
import com.lanlerel.platformlib.android.leaderboard.ScoreInfo;
import com.lanlerel.platformlib.android.store.AmazonStoreService;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonGameCircleTest {

	/** An Amazon build registers the Amazon store and the GameCircle services under their types. */
	public static class AmazonBuildActivity extends PlatformLibActivity {
		/**
		 * The services are registered in the constructor, so they are in place before
		 * Robolectric's setup drives the activity lifecycle.
		 */
		public AmazonBuildActivity() {
			addService(new AmazonStoreService());
			addService(new AmazonGameCircleService(EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards)));
			addService(new AmazonGameCircleAchievementService());
			addService(new AmazonGameCircleLeaderboardService());
		}
	}

	/**
	 * Starts at 200 and is pre-incremented before each request, so the first id is 201 and no two
	 * requests in one test share an id.
	 */
	private int nextId = 200;

	/**
	 * Polls for up to 5000 ms for the onCallback with this id and fails with the id in the message
	 * if none comes. It then looks the call up once more to return it.
	 */
	private static EngineStandIn.Call answer(int id) {
		assertTrue("no answer to " + id, GameHost.waitFor(() -> find(id) != null, 5000));
		return find(id);
	}

	/**
	 * Returns the first recorded onCallback whose args[0] equals id, or null if there is none.
	 * args[0] is cast to Integer, so a call recorded with another type there throws.
	 */
	private static EngineStandIn.Call find(int id) {
		for (EngineStandIn.Call call : EngineStandIn.calls("onCallback"))
			if ((Integer) call.args[0] == id)
				return call;
		return null;
	}

	/** Starts the Amazon build, signed in to the device's Amazon account when one is given. */
	private EngineStandIn.Call signIn(String amazonAccount) {
		// The com.amazon.account account is added only when a name is given. The null case
		// produces the state 1 answer checked in withoutAmazonAccountNotSignedIn.
		if (amazonAccount != null)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
					.addAccount(new Account(amazonAccount, "com.amazon.account"));
		// Ids restart at 201 in every test, so the recorded calls are cleared first to keep an
		// earlier test's answer from matching a reused id.
		EngineStandIn.reset(null);
		Robolectric.buildActivity(AmazonBuildActivity.class).setup();
		// online_init registers the id that the login answer arrives under, and online_showLogin
		// then starts the sign-in.
		Java.online_init(++nextId);
		Java.online_showLogin();
		return answer(nextId);
	}

	private List<String> overlays() {
		return GamesServiceData.of(RuntimeEnvironment.getApplication()).overlaysShown;
	}

	@Test
	public void signInGivesStateZeroWithPlayer() {
		EngineStandIn.Call state = signIn("ann@example.com");
		assertEquals("Amazon", Java.store_getPlatform());
		assertEquals(0, state.args[1]);
		GooglePlayGamesUserInfo user = (GooglePlayGamesUserInfo) state.args[2];
		assertEquals("ann", user.accountName);
		// The account name is the part of the address before '@', and the player id carries the
		// amzn1.player. prefix.
		assertTrue(user.playerId.startsWith("amzn1.player."));
		assertEquals(user.playerId, Java.online_getPlayerId());
		assertEquals("ann", Java.online_getAccountName());
	}

	@Test
	public void achievementsKeepProgress() {
		signIn("ann@example.com");
		Java.achievement_unlockTrophy("first_win", ++nextId);
		assertEquals(0, answer(nextId).args[1]);
		// The increment succeeds but does not unlock tower_builder, as the isTrophyUnlocked check
		// below shows.
		Java.achievement_incrementTrophy("tower_builder", 1, 4, ++nextId);
		assertEquals(0, answer(nextId).args[1]);
		// An id not in the trophy list answers state 1.
		Java.achievement_unlockTrophy("no_such_trophy", ++nextId);
		assertEquals(1, answer(nextId).args[1]);
		Java.achievement_isTrophyUnlocked("first_win", ++nextId);
		assertEquals(Boolean.TRUE, answer(nextId).args[2]);
		Java.achievement_isTrophyUnlocked("tower_builder", ++nextId);
		assertEquals(Boolean.FALSE, answer(nextId).args[2]);

		Java.achievement_resetTrophies(); // not supported by the code: nothing changes
		Java.achievement_getTrophies(++nextId);
		EngineStandIn.Call trophies = answer(nextId);
		assertEquals(0, trophies.args[1]);
		TrophyInfo[] list = (TrophyInfo[]) trophies.args[2];
		// The unlock survives resetTrophies: first_win is still first and unlocked in the
		// three-entry list.
		assertEquals(3, list.length);
		assertEquals("first_win", list[0].id);
		assertTrue(list[0].unlocked);
		assertFalse(list[1].unlocked);
		assertEquals(25, list[1].points);

		Java.achievement_showTrophies();
		// showTrophies records exactly one achievements overlay.
		assertEquals(Arrays.asList("achievements"), overlays());
	}

	@Test
	public void leaderboardsKeepBestScores() {
		signIn("ann@example.com");
		// Both submissions, 3000 and then 2000, answer 0, but the lower score does not replace the
		// stored best, which reads back as 3000.
		Java.leaderboard_submitScore("high_score", 3000, ++nextId);
		assertEquals(0, answer(nextId).args[1]);
		Java.leaderboard_submitScore("high_score", 2000, ++nextId);
		assertEquals(0, answer(nextId).args[1]);

		Java.leaderboard_getPlayerScore("high_score", ++nextId);
		EngineStandIn.Call own = answer(nextId);
		assertEquals(0, own.args[1]);
		ScoreInfo mine = (ScoreInfo) own.args[2];
		assertEquals(Java.online_getPlayerId(), mine.userId);
		assertEquals(2, mine.rank);
		assertEquals(3000, mine.score);

		Java.leaderboard_getScoreByRange("high_score", 0, 10, ++nextId);
		ScoreInfo[] global = (ScoreInfo[]) answer(nextId).args[2];
		// The global range lists scores highest first. The top 5000 belongs to another player,
		// which is why this player's 3000 ranks 2.
		assertArrayEquals(new long[] { 5000, 3000, 1200 },
				new long[] { global[0].score, global[1].score, global[2].score });
		assertEquals("Rival One", global[0].userName);
		Java.leaderboard_getFriendsScore("high_score", ++nextId);
		EngineStandIn.Call friends = answer(nextId);
		assertEquals(0, friends.args[1]);
		assertEquals(1, ((ScoreInfo[]) friends.args[2]).length);

		// find is used without waiting, so these state 1 answers must already be recorded when the
		// calls return.
		Java.leaderboard_getScoreByRangeAroundPlayer("high_score", 2, ++nextId);
		assertEquals(1, find(nextId).args[1]);
		Java.leaderboard_getScoreByUserIds("high_score", new long[] { 1 }, ++nextId);
		assertEquals(1, find(nextId).args[1]);

		Java.leaderboard_showLeaderboard("high_score");
		Java.leaderboard_showAllLeaderboards();
		// Each show call opens the same leaderboards overlay, so the list holds it twice.
		assertEquals(Arrays.asList("leaderboards", "leaderboards"), overlays());
	}

	@Test
	public void withoutAmazonAccountNotSignedIn() {
		EngineStandIn.Call state = signIn(null);
		// Without an Amazon account, the login answers state 1 with a null payload.
		assertEquals(1, state.args[1]);
		assertNull(state.args[2]);
		// While signed out, achievement and leaderboard requests answer state 1 at once, and
		// showTrophies opens no overlay.
		Java.achievement_unlockTrophy("first_win", ++nextId);
		assertEquals(1, find(nextId).args[1]);
		Java.leaderboard_submitScore("high_score", 10, ++nextId);
		assertEquals(1, find(nextId).args[1]);
		Java.achievement_showTrophies();
		assertTrue(overlays().isEmpty());
	}
}
