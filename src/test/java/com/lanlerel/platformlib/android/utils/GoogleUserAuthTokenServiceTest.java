/*
 * Tests the user auth token path over JNI, using the setup helpers of the Play Games test.
 * start(true) or start(false) starts the game with or without a device account, and callback(id)
 * gives the engine callback's arguments for an id. Index 1 is read as the result code and index 2
 * as the token.
 */
package com.lanlerel.platformlib.android.utils;

import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.ACCOUNT;
import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.callback;
import static com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.e;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleUserAuthTokenServiceTest {

	@After
	public void tearDown() {
		// Both tests start the host, so it is stopped after each one.
		GameHost.stop();
	}

	@Test
	public void tokenForTheDeviceAccountAfterConsent() {
		MainActivity activity = GooglePlayGamesOnlineServiceTest.start(true);
		Java.user_getAuthToken(30);
		Object[] first = callback(30);
		assertEquals(0, first[1]);
		// The first request succeeds with a non-empty token, and no consent step is needed.
		assertTrue(((String) first[2]).length() > 0);

		// The account now needs consent for the email scope, so the next request starts a consent
		// activity; once it is granted and returns RESULT_OK, the same token comes back.
		e.requireConsent(ACCOUNT, "oauth2:email");
		Java.user_getAuthToken(31);
		Intent consent = started(activity, e.ACTION_CONSENT);
		e.grant(consent);
		shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
		assertEquals(first[2], callback(31)[2]);
	}

	/** No Google account on the device: sign-in fails, nothing runs signed in, and there is no token. */
	@Test
	public void withoutAccount() {
		GooglePlayGamesOnlineServiceTest.start(false);
		// Callback id 1 is read as the sign-in made at startup, which fails with 1.
		assertEquals(1, callback(1)[1]);
		Java.achievement_incrementTrophy("walker", 1, 1, 32);
		assertEquals(1, callback(32)[1]);
		Java.user_getAuthToken(33);
		assertEquals(1, callback(33)[1]);
	}
}
