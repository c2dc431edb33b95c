/*
 * Drives the game's Facebook bridge end to end under Robolectric. Each test calls a static method
 * on Java with a callback id, plays the user's part in the dialog that opens, and then reads what
 * the engine received. GraphServer answers the SDK's Graph requests and records what was sent, so
 * tests also check its requests and posts lists. Results come back as onCallback calls logged by
 * EngineStandIn, with the id first, a code second and the data third. The code is 0 on success and
 * 3 for progress, and other codes vary by call. Before each test the server starts, the static
 * session is cleared and the game starts afresh.
 */
package com.lanlerel.platformlib.android.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.GraphServer;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.utils.FacebookFriendPickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * The game activity from this test's start; the friend picker test reads the activities it
	 * started from it.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Started before the game, so the server is already listening when the start sets anything
		// off.
		GraphServer.start();
		Session.setActiveSession(null); // the SDK keeps its active session in a static
		activity = GameHost.start();
	}

	@After
	public void tearDown() {
		GameHost.stop();
	}

	/** The result (not progress) that callback id got: {code, data}. */
	private static Object[] result(int id) {
		// Waits up to 5000 ms for a callback with this id that is not progress, and fails with the
		// id named if none comes; find then runs again to fetch it.
		assertTrue("callback " + id, GameHost.waitFor(() -> find(id) != null, 5000));
		return find(id);
	}

	private static Object[] find(int id) {
		// Scans the whole log in order and returns the first non-progress call for the id, so each
		// test gives every call its own id.
		for (EngineStandIn.Call c : EngineStandIn.calls("onCallback"))
			if ((Integer) c.args[0] == id && (Integer) c.args[1] != 3)
				return new Object[] { c.args[1], c.args[2] };
		return null;
	}

	private static View dialog() {
		// Runs the main looper's pending work first, so the dialog the last call posted is shown
		// before it is fetched; its controls are then found by tag.
		GameHost.idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * If any of the three tags is missing, findViewWithTag returns null and the call on it throws.
	 */
	private static void enter(View dialog, String email, String password) {
		((EditText) dialog.findViewWithTag("email")).setText(email);
		((EditText) dialog.findViewWithTag("password")).setText(password);
		dialog.findViewWithTag("ok").performClick();
	}

	private static void signIn(int id) {
		// false asks for the interactive sign-in; true, used elsewhere, is the silent login from a
		// saved session. The sign-in must end in 0 before the caller goes on.
		Java.facebook_showLogin(false, "email", id);
		enter(dialog(), "ann@example.test", "ann-pass");
		assertEquals(0, result(id)[0]);
	}

	@Test
	public void loginGivesUserInfoReusesTheCacheAndLogoutEndsIt() throws Exception {
		Java.facebook_showLogin(false, "email", 1);
		View login = dialog();
		// the sign-in asks for the friends that getUserInfo and getFriends read
		Field asked = WebDialog.class.getDeclaredField("parameters");
		asked.setAccessible(true);
		assertEquals("public_profile,user_friends", ((Bundle) asked.get(ShadowDialog.getLatestDialog())).getString("scope"));
		enter(login, "ann@example.test", "ann-pass");
		Object[] r = result(1);
		assertEquals(0, r[0]);
		FacebookUserInfo me = (FacebookUserInfo) r[1];
		assertEquals("1001", me.id);
		assertEquals("Ann Lee", me.name);
		assertEquals("Ann", me.firstName);
		// A user without a middle name gets an empty string, not null.
		assertEquals("", me.middleName);
		assertEquals("Lee", me.lastName);
		assertEquals("female", me.gender);
		// The email is read from the raw user JSON that the info keeps.
		assertEquals("ann@example.test", new JSONObject(me.userInfoJson).getString("email"));
		assertEquals(Session.getActiveSession().getAccessToken(), me.accessToken);
		assertEquals(2, me.friendCount);
		JSONObject ids = new JSONObject(me.appUserIdJson);
		assertEquals("7001001", ids.getString("100200300"));
		assertEquals("7991001", ids.getString("100200399"));

		// a new start opens the session from the token cache, and the silent login reuses it
		GameHost.stop();
		Session.setActiveSession(null);
		GameHost.start();
		Java.facebook_showLogin(true, "", 2);
		assertEquals("1001", ((FacebookUserInfo) result(2)[1]).id);

		Java.facebook_logout();
		// Logout keeps a session object but with no token, and the silent login after it fails
		// with 1.
		assertNull(Session.getActiveSession().getAccessToken());
		Java.facebook_showLogin(true, "", 3);
		assertEquals(1, result(3)[0]);
	}

	@Test
	public void loginErrorsNoSessionFailureCancelAndGraphError() throws Exception {
		Java.facebook_showLogin(true, "", 1);
		assertEquals(1, result(1)[0]);

		// A wrong password gives 1 while cancel gives 2, so failure and cancel stay apart.
		Java.facebook_showLogin(false, "", 2);
		enter(dialog(), "ann@example.test", "wrong");
		assertEquals(1, result(2)[0]);

		Java.facebook_showLogin(false, "", 3);
		dialog().findViewWithTag("cancel").performClick();
		assertEquals(2, result(3)[0]);

		// the Graph server revokes the sign-in: the next login meets a Graph error, clears the token, gives 1
		signIn(4);
		// The Graph server's address comes from the facebook.graph.url property; a DELETE on the
		// token's permissions revokes the sign-in there, and 200 confirms it took.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("facebook.graph.url")
				+ "/me/permissions?access_token=" + Session.getActiveSession().getAccessToken()).openConnection();
		c.setRequestMethod("DELETE");
		assertEquals(200, c.getResponseCode());
		Java.facebook_showLogin(true, "", 5);
		assertEquals(1, result(5)[0]);
		assertNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void getFriendsListsFriendsOrInvitableFriends() {
		// Before any sign-in the call fails with 1.
		Java.facebook_getFriends(0, 0, 1);
		assertEquals(1, result(1)[0]);

		signIn(2);
		// These arguments give one friend, with its middle name filled.
		Java.facebook_getFriends(0, 1, 3);
		FacebookUserInfo[] friends = (FacebookUserInfo[]) result(3)[1];
		assertEquals(1, friends.length);
		assertEquals("1002", friends[0].id);
		assertEquals("Ray", friends[0].middleName);

		// Other arguments give a two-entry list, and the asserts fix its order by index.
		Java.facebook_getFriends(3, 0, 4);
		friends = (FacebookUserInfo[]) result(4)[1];
		assertEquals(2, friends.length);
		assertEquals("Dan Ortiz", friends[0].name);
		assertEquals("1005", friends[1].id);
	}

	@Test
	public void sendRequestReachesTheServer() throws Exception {
		Java.facebook_sendRequest("1002", "Invite", "Come play", "gift", 1, "", 1);
		assertEquals(1, result(1)[0]);

		signIn(2);
		// The server's list keeps growing through the test, so counts and indexes are taken
		// relative to its length here.
		int before = GraphServer.requests().length();
		Java.facebook_sendRequest("1002", "Invite", "Come play", "gift", 1, "", 3);
		// Nothing is sent until the request dialog is confirmed.
		dialog().findViewWithTag("ok").performClick();
		assertEquals(0, result(3)[0]);
		JSONArray requests = GraphServer.requests();
		assertEquals(before + 1, requests.length());
		JSONObject sent = requests.getJSONObject(before);
		assertEquals("1001", sent.getString("from"));
		assertEquals("1002", sent.getString("to"));
		assertEquals("Come play", sent.getString("message"));

		// friends picked in the dialog
		Java.facebook_sendRequest("", "Invite", "Come play", "gift", 3, "", 4);
		View d = dialog();
		// The friend boxes appear after the dialog opens, so the test waits for the checkbox
		// tagged with the friend id before ticking it.
		assertTrue(GameHost.waitFor(() -> d.findViewWithTag("1005") != null, 5000));
		((CheckBox) d.findViewWithTag("1005")).setChecked(true);
		d.findViewWithTag("ok").performClick();
		assertEquals(0, result(4)[0]);
		assertEquals("1005", GraphServer.requests().getJSONObject(before + 1).getString("to"));

		Java.facebook_sendRequest("1002", "Invite", "Come play", "gift", 1, "", 5);
		// Cancelling this dialog gives 1, unlike the login's cancel code of 2.
		dialog().findViewWithTag("cancel").performClick();
		assertEquals(1, result(5)[0]);

		// Graph errors: none chosen is 4201, given as 1; a stranger is refused, given as 2
		Java.facebook_sendRequest("", "Invite", "Come play", "gift", 2, "", 6);
		dialog().findViewWithTag("ok").performClick();
		assertEquals(1, result(6)[0]);
		Java.facebook_sendRequest("1009", "Invite", "Come play", "gift", 1, "", 7);
		dialog().findViewWithTag("ok").performClick();
		assertEquals(2, result(7)[0]);
		// Only the two confirmed sends reached the list; the cancelled and refused ones added
		// nothing.
		assertEquals(before + 2, GraphServer.requests().length());
	}

	@Test
	public void postStatusReachesTheServer() throws Exception {
		Java.facebook_postStatus("Castle built", "Caption", "Description", "http://example.test/castle", "", 1);
		assertEquals(1, result(1)[0]);

		signIn(2);
		Java.facebook_postStatus("Castle built", "Caption", "Description", "http://example.test/castle", "", 3);
		dialog().findViewWithTag("ok").performClick();
		assertEquals(0, result(3)[0]);
		// The first recorded post is this one, holding the signed-in id and the name argument.
		JSONObject post = GraphServer.posts().getJSONObject(0);
		assertEquals("1001", post.getString("from"));
		assertEquals("Castle built", post.getString("name"));
	}

	@Test
	public void getProfilePictureGivesProgressThenPackedPixels() {
		Java.facebook_getProfilePicture("1002", 4, 3, 1);
		byte[] packed = (byte[]) result(1)[1];
		boolean progress = false;
		// At least one progress call, code 3, must have been logged for this id besides the
		// result.
		for (EngineStandIn.Call c : EngineStandIn.calls("onCallback"))
			progress |= (Integer) c.args[0] == 1 && (Integer) c.args[1] == 3;
		assertTrue(progress);
		// The bytes are read big-endian, ByteBuffer's default: a short width, a short height, then
		// 4 bytes per pixel, so 4 + 4 × 3 × 4 = 52 bytes.
		ByteBuffer b = ByteBuffer.wrap(packed);
		assertEquals(4, b.getShort());
		assertEquals(3, b.getShort());
		assertEquals(4 + 4 * 3 * 4, packed.length);
		assertEquals(0xCC3333FF, b.getInt());
	}

	@Test
	public void getAndDeleteRequests() {
		Java.facebook_getRequests(1);
		assertEquals(1, result(1)[0]);
		// Without a session the delete fails with 2, not the 1 that the listing gives.
		Java.facebook_deleteRequest("4001_1001", 2);
		assertEquals(2, result(2)[0]);

		signIn(3);
		Java.facebook_getRequests(4);
		FacebookRequestInfo[] requests = (FacebookRequestInfo[]) result(4)[1];
		assertEquals(2, requests.length);
		assertEquals("4001_1001", requests[0].requestId);
		assertEquals("1002", requests[0].fromId);
		assertEquals("Help me defend the keep!", requests[0].message);
		assertEquals("gift:wood", requests[0].data);

		Java.facebook_deleteRequest("4001_1001", 5);
		assertEquals(0, result(5)[0]);
		Java.facebook_deleteRequest("4001_1001", 6);
		// Deleting an id that is already gone gives 803 instead of 0, and the list then holds only
		// the other request.
		assertEquals(803, result(6)[0]);
		Java.facebook_getRequests(7);
		assertEquals(1, ((FacebookRequestInfo[]) result(7)[1]).length);
	}

	@Test
	public void friendPickerGivesChosenIdsOrCancel() {
		signIn(1);
		Java.facebook_showFriendPicker("Pick friends", true, 2);
		// Robolectric records the picker start without running it, so the test builds the picker
		// from that intent and later hands its result back to the game activity.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		FacebookFriendPickerActivity picker = Robolectric.buildActivity(FacebookFriendPickerActivity.class, started).setup().get();
		View root = picker.getWindow().getDecorView();
		// Friends load after setup, so the test waits for the last checkbox before ticking any.
		assertTrue(GameHost.waitFor(() -> root.findViewWithTag("1003") != null, 5000));
		((CheckBox) root.findViewWithTag("1002")).setChecked(true);
		((CheckBox) root.findViewWithTag("1003")).setChecked(true);
		root.findViewWithTag("done").performClick();
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Object[] r = result(2);
		assertEquals(0, r[0]);
		assertArrayEquals(new String[] { "1002", "1003" }, (String[]) r[1]);

		Java.facebook_showFriendPicker("Pick friends", false, 3);
		started = shadowOf(activity).getNextStartedActivityForResult().intent;
		picker = Robolectric.buildActivity(FacebookFriendPickerActivity.class, started).setup().get();
		// Leaving with back instead of done ends the pick with 1.
		picker.onBackPressed();
		shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(1, result(3)[0]);
	}
}
