package com.lanlerel.platformlib.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.TwitterServer;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.jni.Java;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * The running game activity; a test that restarts the host replaces it, so the shadows below
	 * work on the live instance.
	 */
	private MainActivity activity;

	@Before
	public void startGame() throws Exception {
		// The server is started before the host, so it is already up when the game starts.
		TwitterServer.start();
		activity = GameHost.start();
	}

	@After
	public void stopGame() {
		GameHost.stop();
	}

	/** The last result code the engine got for the callback id, or null. */
	private static Integer code(int id) {
		// Walks all recorded onCallback calls in order, so when one id got two results the later
		// one wins; arg(0) is compared with the id and arg(1) is taken as the code.
		Integer code = null;
		for (EngineStandIn.Call call : EngineStandIn.calls("onCallback"))
			if ((Integer) call.arg(0) == id)
				code = (Integer) call.arg(1);
		return code;
	}

	private static int await(int id) {
		// Polls for up to ten seconds and fails the test if no result for the id arrives; the
		// second lookup then unboxes the code that is known to be present.
		assertTrue(GameHost.waitFor(() -> code(id) != null, 10000));
		return code(id);
	}

	/** Waits for TwitterWebView, and hands the game its result once the user did what `choice` says. */
	private void answerLogin(String choice) throws Exception {
		ShadowActivity main = shadowOf(activity);
		// peek leaves the started intent queued, so the get on the next line still takes that same
		// intent.
		assertTrue(GameHost.waitFor(() -> main.peekNextStartedActivityForResult() != null, 10000));
		Intent started = main.getNextStartedActivityForResult().intent;
		// The web view activity is built from the exact intent the game sent, so it sees the same
		// URL extra that is compared below.
		TwitterWebView web = Robolectric.buildActivity(TwitterWebView.class, started).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		assertEquals(started.getStringExtra("URL"), shadowOf(webView).getLastLoadedUrl());
		if (choice.equals("back")) {
			web.onBackPressed();
		} else {
			// the user's click on the server's page; it redirects to the app's callback URL
			HttpURLConnection page = (HttpURLConnection) new URL(started.getStringExtra("URL") + "&" + choice + "=1")
					.openConnection();
			// Redirects are not followed, so the Location header of the server's redirect response
			// can be read instead of the final page.
			page.setInstanceFollowRedirects(false);
			String callback = page.getHeaderField("Location");
			assertTrue(callback.startsWith(activity.getString(R.string.twitter_callback)));
			// Passing the callback URL to the client stands in for the redirect the web view would
			// follow; true means the client handled the URL itself instead of loading it.
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
		}
		// Approving, denying and pressing back must each end with the login activity finishing.
		assertTrue(web.isFinishing());
		// Delivers the web view's result code and intent to MainActivity as onActivityResult
		// would, which lets the game complete or fail the sign-in.
		main.receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	@Test
	public void signInPostAndSignOut() throws Exception {
		assertEquals(0, Java.twitter_isSignedIn());
		Java.twitter_showLogin(1);
		answerLogin("approve");
		assertEquals(0, await(1));
		assertEquals(1, Java.twitter_isSignedIn());

		GameHost.stop();
		// After a restart the sign-in is still reported, and showLogin while signed in answers 0
		// at once, so code(2) is read without waiting and no web view is answered.
		activity = GameHost.start();
		assertEquals(1, Java.twitter_isSignedIn());
		Java.twitter_showLogin(2);
		assertEquals(0, (int) code(2));

		// The server stores the message and the URL joined by a single space, as the assertion
		// below shows.
		Java.twitter_postStatus("Castle held!", "http://game.example/s", 3);
		assertEquals(0, await(3));
		// The count is kept so that the end of the test can show no further status was stored.
		int posted = TwitterServer.statuses().size();
		assertEquals("Castle held! http://game.example/s", TwitterServer.statuses().get(posted - 1));

		Java.twitter_logout();
		assertEquals(0, Java.twitter_isSignedIn());
		// signing in again does not post the earlier status a second time
		Java.twitter_showLogin(4);
		answerLogin("approve");
		assertEquals(0, await(4));
		// Gives any delayed post time to reach the server before the count is compared.
		GameHost.settle(300);
		assertEquals(posted, TwitterServer.statuses().size());
	}

	@Test
	public void postSignsInFirstAndARejectedTokenSignsOut() throws Exception {
		// Posting while signed out opens the login first; once it is approved, the test waits for
		// two onCallback calls and reads the second one's code.
		Java.twitter_postStatus("First", "http://game.example/1", 5);
		answerLogin("approve");
		assertTrue(GameHost.waitFor(() -> EngineStandIn.calls("onCallback").size() == 2, 10000));
		assertEquals(0, (int) EngineStandIn.calls("onCallback").get(1).arg(1));
		assertTrue(TwitterServer.statuses().contains("First http://game.example/1"));

		// Once the server revokes access tokens the post fails with 1, and the game drops to
		// signed out, which may happen after the callback, hence the wait.
		TwitterServer.revokeAccessTokens();
		Java.twitter_postStatus("Second", "http://game.example/2", 6);
		assertEquals(1, await(6));
		assertTrue(GameHost.waitFor(() -> Java.twitter_isSignedIn() == 0, 5000));

		// a later sign-in posts no status whose post or sign-in failed
		Java.twitter_showLogin(7);
		answerLogin("approve");
		assertEquals(0, await(7));
		Java.twitter_logout();
		Java.twitter_postStatus("Third", "http://game.example/3", 8);
		// The post opens the login, and denying it fails the post with 1.
		answerLogin("deny");
		assertEquals(1, await(8));
		Java.twitter_showLogin(9);
		answerLogin("approve");
		assertEquals(0, await(9));
		// Allows time for any late post before checking that neither failed status reached the
		// server.
		GameHost.settle(300);
		assertFalse(TwitterServer.statuses().contains("Second http://game.example/2"));
		assertFalse(TwitterServer.statuses().contains("Third http://game.example/3"));
	}

	@Test
	public void signInThatIsDeniedCancelledRefusedOrOfflineGivesOne() throws Exception {
		Java.twitter_showLogin(7);
		answerLogin("deny");
		assertEquals(1, await(7));

		Java.twitter_showLogin(8);
		// Pressing back in the web view cancels the sign-in and also gives 1.
		answerLogin("back");
		assertEquals(1, await(8));

		Java.twitter_showLogin(9);
		ShadowActivity main = shadowOf(activity);
		assertTrue(GameHost.waitFor(() -> main.peekNextStartedActivityForResult() != null, 10000));
		Intent started = main.getNextStartedActivityForResult().intent;
		// Returns RESULT_OK with a verifier the server never issued, so the sign-in still fails
		// with 1.
		main.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("oauth_verifier", "forged"));
		assertEquals(1, await(9));

		// With no active network the device looks offline; showLogin then gives 1 at once, read
		// without waiting, and the user stays signed out.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Java.twitter_showLogin(10);
		assertEquals(1, (int) code(10));
		assertEquals(0, Java.twitter_isSignedIn());
	}
}
