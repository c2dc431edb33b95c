/*
 * Tests sign-in, logout and saved games of the Google Play build, and supplies the static helpers
 * that GooglePlayLeaderboardSeviceTest imports. start adds the device account, starts the game
 * through GameHost and begins sign-in under callback id 1. callback polls the recorded onCallback
 * calls for an id, and started drains the activity's started-for-result intents until one has the
 * wanted action. tearDown stops GameHost after every test.
 */
package com.lanlerel.platformlib.android.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.internal.c_2;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesOnlineServiceTest {

	public static final String ACCOUNT = "player@example.com";

	/** The onCallback the engine got for callback id, waiting up to 5 s for it. */
	public static Object[] callback(int id) {
		// The one-element array gives the lambda a slot it can write to, since a captured local
		// must be effectively final.
		Object[][] found = new Object[1][];
		// Every matching call is visited and the last match overwrites earlier ones, so a repeated
		// id yields its latest arguments.
		assertTrue("callback " + id, GameHost.waitFor(() -> {
			for (EngineStandIn.Call call : EngineStandIn.calls("onCallback"))
				if ((Integer) call.args[0] == id)
					found[0] = call.args;
			return found[0] != null;
		}, 5000));
		return found[0];
	}

	/** The next intent started for a result with this action, waiting up to 5 s for it. */
	public static Intent started(Activity activity, String action) {
		Intent[] found = new Intent[1];
		assertTrue(action, GameHost.waitFor(() -> {
			ShadowActivity.IntentForResult next;
			// Each poll takes intents off the shadow's queue, so intents with other actions are
			// discarded and cannot be found by a later call.
			while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null)
				if (action.equals(next.intent.getAction()))
					found[0] = next.intent;
			return found[0] != null;
		}, 5000));
		return found[0];
	}

	/** Starts the game on a device with (or without) its Google account, and signs in. */
	public static MainActivity start(boolean withAccount) {
		// The account is added before GameHost.start, so it is already present when sign-in runs.
		if (withAccount)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		MainActivity activity = GameHost.start();
		// Sign-in always answers under callback id 1, the id that callers then pass to callback.
		Java.online_init(1);
		Java.online_showLogin();
		return activity;
	}

	@After
	public void tearDown() {
		GameHost.stop();
	}

	@Test
	public void signInGivesTheDeviceAccountAndPlayer() {
		start(true);
		Object[] state = callback(1);
		assertEquals(0, state[1]);
		GooglePlayGamesUserInfo user = (GooglePlayGamesUserInfo) state[2];
		assertEquals(ACCOUNT, user.accountName);
		assertEquals(ACCOUNT, Java.online_getAccountName());
		assertEquals(c_2.get().o(), user.playerId);
		assertEquals(user.playerId, Java.online_getPlayerId());
	}

	@Test
	public void failedConnectionGivesState1() {
		// failNextConnect is set before start, so the sign-in connection fails, answers state 1
		// and leaves the account name empty.
		c_2.get().failNextConnect(7);
		start(true);
		assertEquals(1, callback(1)[1]);
		assertEquals("", Java.online_getAccountName());
	}

	@Test
	public void loginAfterLogoutConnectsAgain() {
		MainActivity activity = start(true);
		assertEquals(0, callback(1)[1]);
		// Each new online_init id routes the next state change: logout answers 2 under id 2, and
		// the following login answers 0 under id 3.
		Java.online_init(2);
		activity.getOnline().logout();
		assertEquals(2, callback(2)[1]);
		Java.online_init(3);
		Java.online_showLogin();
		assertEquals(0, callback(3)[1]);

		// Signed out in Play's achievements screen.
		Java.online_init(4);
		Java.achievement_showTrophies();
		// Returning result code 10001 from the achievements screen answers state 1 under the
		// current online_init id (4), and a later login reconnects with 0.
		shadowOf(activity).receiveResult(started(activity, c_2.ACTION_VIEW_ACHIEVEMENTS), 10001, null);
		assertEquals(1, callback(4)[1]);
		Java.online_init(5);
		Java.online_showLogin();
		assertEquals(0, callback(5)[1]);
	}

	@Test
	public void savedGamesStoreLoadAndPick() {
		MainActivity activity = start(true);
		assertEquals(0, callback(1)[1]);
		Java.online_saveGame("slot1", "chapter 2", 42000L, 1, new byte[] {1, 2, 3}, true);
		// saveGame gives no callback here, so the test polls until coverOf("slot1") is non-null.
		assertTrue(GameHost.waitFor(() -> c_2.get().coverOf("slot1") != null, 5000));

		Java.online_loadGame("slot1", 2);
		Object[] loaded = callback(2);
		assertEquals(0, loaded[1]);
		SavedGameInfo info = ((SavedGameInfo[]) loaded[2])[0];
		assertArrayEquals(new byte[] {1, 2, 3}, info.content);
		assertEquals("chapter 2", info.description);
		assertEquals("slot1", info.uniqueName);
		assertTrue(info.timestamp > 0);

		// Loading a name that was never saved is not an error: it answers state 0 with an empty
		// array.
		Java.online_loadGame("never-saved", 3);
		Object[] unknown = callback(3);
		assertEquals(0, unknown[1]);
		assertEquals(0, ((SavedGameInfo[]) unknown[2]).length);

		Java.online_showSnapshots("Saves", true);
		started(activity, c_2.ACTION_SELECT_SNAPSHOT);

		// A new save from the picker, then the existing slot1 picked.
		Java.online_showSnapshots("Saves", new byte[] {7}, true, false, 4);
		pick(activity, c_2.get().pickerResult(null));
		SavedGameInfo[] created = (SavedGameInfo[]) callback(4)[2];
		assertArrayEquals(new byte[] {7}, created[0].content);
		assertTrue(created[0].uniqueName.startsWith("snapshotTemp-"));

		Java.online_showSnapshots("Saves", new byte[] {8, 9}, true, false, 5);
		// Picking slot1 overwrites it with {8, 9}, which the following load reads back.
		pick(activity, c_2.get().pickerResult("slot1"));
		Object[] picked = callback(5);
		assertEquals(0, picked[1]);
		assertEquals("slot1", ((SavedGameInfo[]) picked[2])[0].uniqueName);
		Java.online_loadGame("slot1", 6);
		assertArrayEquals(new byte[] {8, 9}, ((SavedGameInfo[]) callback(6)[2])[0].content);
	}

	/**
	 * Hands the result back as RESULT_OK for the select-snapshot intent the game started, failing
	 * if no such intent starts within 5 s.
	 */
	private static void pick(MainActivity activity, Intent result) {
		shadowOf(activity).receiveResult(started(activity, c_2.ACTION_SELECT_SNAPSHOT), Activity.RESULT_OK, result);
	}
}
