/*
 * Calls the achievement entry points of the Java bridge against a local games management server
 * and reads each result through the numbered callback that GooglePlayGamesOnlineServiceTest
 * captures. Each call passes a callback id; callback(id) returns its arguments, where index 1 is 0
 * for an accepted call and 1 for a refused one, and index 2 holds the data. tearDown stops the
 * game that start(true) launched.
 */
package com.lanlerel.platformlib.android.achievement;

import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.callback;
import static org.junit.Assert.assertEquals;
import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.started;

import com.google.android.gms.games.internal.c_2;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.GamesManagementServer;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAchievementServiceTest {

	@After
	public void tearDown() {
		GameHost.stop();
	}

	/**
	 * Asks for the list under callbackId and maps each trophy id to its unlocked flag; the list
	 * call must report 0 at index 1, and index 2 must hold a TrophyInfo array.
	 */
	private static Map<String, Boolean> trophies(int callbackId) {
		Java.achievement_getTrophies(callbackId);
		Object[] loaded = callback(callbackId);
		assertEquals(0, loaded[1]);
		Map<String, Boolean> unlocked = new HashMap<String, Boolean>();
		for (TrophyInfo trophy : (TrophyInfo[]) loaded[2])
			unlocked.put(trophy.id, trophy.unlocked);
		return unlocked;
	}

	@Test
	public void unlockIncrementListShowAndReset() throws Exception {
		GamesManagementServer.start();
		MainActivity activity = GooglePlayGamesOnlineServiceTest.start(true);
		// Callback 1 is the one that start(true) reports through; it must succeed before any
		// trophy call.
		assertEquals(0, callback(1)[1]);

		Java.achievement_unlockTrophy("first-blood", 10);
		assertEquals(0, callback(10)[1]);
		// Four steps leave walker locked, which the list below confirms; the six further steps
		// reach its total of ten.
		Java.achievement_incrementTrophy("walker", 4, 1, 11);
		assertEquals(0, callback(11)[1]);
		Map<String, Boolean> unlocked = trophies(12);
		assertEquals(true, unlocked.get("first-blood"));
		assertEquals(false, unlocked.get("walker"));
		Java.achievement_isTrophyUnlocked("first-blood", 13);
		assertEquals(true, callback(13)[2]);
		// walker takes ten steps: the next six reach them.
		Java.achievement_incrementTrophy("walker", 6, 1, 15);
		assertEquals(0, callback(15)[1]);
		assertEquals(true, trophies(16).get("walker"));

		Java.achievement_showTrophies();
		started(activity, c_2.ACTION_VIEW_ACHIEVEMENTS);

		// The reset goes to the management endpoint, then the achievements screen opens.
		Java.achievement_resetTrophies();
		started(activity, c_2.ACTION_VIEW_ACHIEVEMENTS);
		// After the reset, first-blood reads as locked again.
		assertEquals(false, trophies(14).get("first-blood"));
	}

	@Test
	public void unknownTrophyIsRefused() {
		GooglePlayGamesOnlineServiceTest.start(true);
		assertEquals(0, callback(1)[1]);
		Java.achievement_unlockTrophy("no-such-trophy", 10);
		// An unknown id is refused with 1 at index 1 for both unlock and increment, and it never
		// shows up in the list.
		assertEquals(1, callback(10)[1]);
		Java.achievement_incrementTrophy("no-such-trophy", 1, 1, 11);
		assertEquals(1, callback(11)[1]);
		assertEquals(false, trophies(12).containsKey("no-such-trophy"));
	}
}
