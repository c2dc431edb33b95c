/*
 * Robolectric tests run the ad SDK against a local ad server started through ElmeliaAdServer:
 * banners, interstitials, an MRAID ad, error reports, identifier logging and a game host that asks
 * for ads through the engine's calls. setUp gives each test a fresh activity, with the server's
 * recorded requests and the resolver data cleared. Events records listener calls in order, and
 * waitFor idles the main looper until a condition holds. Tests that start the game host stop it in
 * finally, and tests that change the server's settings restore them there.
 */
package com.elmelia.ads.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import com.elmelia.ads.lw.mraid.MraidView;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.host.ElmeliaAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ElmeliaAdsTest {

	/** What an ad told its listener, in order. */
	static class Events implements AdListener {
		/**
		 * Assertions compare its toString, for example "[receive, failed NETWORK_ERROR, receive]".
		 */
		final List<String> seen = new ArrayList<String>();

		public void onReceiveAd(Ad ad) { seen.add("receive"); }
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode e) { seen.add("failed " + e); }
		public void onPresentScreen(Ad ad) { seen.add("present"); }
		public void onDismissScreen(Ad ad) { seen.add("dismiss"); }
		public void onLeaveApplication(Ad ad) { seen.add("leave"); }
	}

	private Activity activity;
	private final Events events = new Events();

	@Before
	public void setUp() throws Exception {
		// Constants reads elmelia.ads.host once per class loader: a game started earlier without the
		// stand-in servers (MainActivityTest, ...) leaves it at the default host, so point it here
		AdUtil.changeAppResolverUrl(ElmeliaAdServer.start());
		// Cleared so requests lists only this test's fetches.
		ElmeliaAdServer.clearRequests();
		// Resets the resolver data held in a static field, so a previous test's state does not
		// carry over.
		AppResolverData.mPlistHashMap = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a device always has one; the SDKs put it in every URL
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/**
	 * Each pass idles the main looper so posted callbacks run, then sleeps 10 ms for background
	 * threads. After 5 seconds the condition is checked once more and a false one fails with
	 * "timed out".
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/**
	 * Set as content so the view is attached. The wait ends on the first listener event, receive
	 * or failure, so callers check which one came.
	 */
	private AdView banner(String key, AdSize size) throws Exception {
		AdView view = new AdView(activity, size, key);
		view.setAdListener(events);
		activity.setContentView(view);
		view.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		return view;
	}

	/**
	 * The key the game fetches with; request filters and setInventory use it.
	 */
	private static final String GAME_KEY = "YOUR_ELMELIA_API_KEY";

	/** The engine's adCallback for Elmelia (its id is spelled "ElmeLia" in AdManagerService). */
	private static EngineStandIn.Call elmeliaCallback() {
		// Keeps the last matching call, so the most recent answer wins; null when none was made.
		EngineStandIn.Call found = null;
		for (EngineStandIn.Call call : EngineStandIn.calls("adCallback"))
			if ("elmelia".equalsIgnoreCase((String) call.arg(0)))
				found = call;
		return found;
	}

	@Test
	public void gameShowsTheInterstitialAndItsCloseButtonDismissesIt() throws Exception {
		MainActivity game = GameHost.start();
		try {
			// Waits until the game has fetched with its key, then gives it 500 ms before asking
			// for the ad.
			waitFor(() -> !ElmeliaAdServer.requests("/adFetch?ak=" + GAME_KEY).isEmpty());
			GameHost.settle(500);
			Java.admanager_showAd("Elmelia");
			// The second argument true means the engine was told an ad is available.
			assertEquals(true, elmeliaCallback().arg(1));
			Intent shown = shadowOf(game).getNextStartedActivity();
			assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());

			// Built from the intent the game started, so the activity gets the same extras.
			AdActivity ad = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
			RelativeLayout layout = (RelativeLayout) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
			WebView web = (WebView) layout.getChildAt(0);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Elmelia inster 320x480"));
			// The layout's second child is clicked, and the activity must be finishing afterwards.
			layout.getChildAt(1).performClick();
			assertTrue(ad.isFinishing());
		} finally {
			GameHost.stop();
		}
	}

	@Test
	public void gameGetsFalseOnNoFillAndTheSdkFetchesTrackerAndPassback() throws Exception {
		ElmeliaAdServer.setInventory(GAME_KEY, "nofill");
		// The delay is set back to 0 before the later wait and again in finally, so the passback
		// and tracker arrive in time and later tests are not slowed.
		ElmeliaAdServer.setAdDelay(2000);
		try {
			GameHost.start();
			// the 203 is answered; the main thread has not handled it yet
			long end = System.currentTimeMillis() + 8000;
			// Polled by hand instead of with waitFor, which would idle the main looper; up to 8
			// seconds.
			while (ElmeliaAdServer.requests("/adFetch?ak=" + GAME_KEY).isEmpty() && System.currentTimeMillis() < end)
				Thread.sleep(10);
			Java.admanager_setAdsEnabled(true);
			Java.admanager_showAd("Elmelia");
			// False means the engine was told no ad is available.
			assertEquals(false, elmeliaCallback().arg(1));
			// the chain goes on; after a forced provider that is the fallback
			assertEquals("Fallback", EngineStandIn.last("adCallback").arg(0));
			ElmeliaAdServer.setAdDelay(0);
			// Both the passback for the interstitial slot and a tracking request carrying
			// INVENTORY_UNAVAILABLE must arrive.
			waitFor(() -> !ElmeliaAdServer.requests("/passback?slot=interstitial").isEmpty()
					&& ElmeliaAdServer.requests("/track").toString().contains("m=INVENTORY_UNAVAILABLE&at=preappvideo"));
		} finally {
			// Restores fill and no delay for the tests that follow.
			ElmeliaAdServer.setInventory(GAME_KEY, "fill");
			ElmeliaAdServer.setAdDelay(0);
			GameHost.stop();
		}
	}

	@Test
	public void bannerLoadsItsSizeAndShowsWhenLoaded() throws Exception {
		AdView view = banner("elmelia-demo", AdSize.BANNER);
		assertEquals("[receive]", events.seen.toString());
		assertTrue(view.isReady());
		String fetch = ElmeliaAdServer.requests("/adFetch").get(0);
		// BANNER must ask for format iabbanner at size 320x50.
		assertTrue(fetch, fetch.contains("fmt=iabbanner") && fetch.contains("size=320x50"));
		ShadowWebView web = shadowOf(view.mAdWebView);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Elmelia iabbanner 320x50"));
		// refreshRate 30 with BANNER: the refresh timer runs the fetches, and the page shows once loaded
		assertTrue(view.mIsRefreshing);
		web.getWebChromeClient().onProgressChanged(view.mAdWebView, 100);
		assertEquals(android.view.View.VISIBLE, view.mAdWebView.getVisibility());
		assertTrue(!view.mIsRefreshing);
		// the same page reaching 100 again keeps it shown
		web.getWebChromeClient().onProgressChanged(view.mAdWebView, 100);
		// The web view stays attached to the banner after a second 100.
		assertEquals(view, view.mAdWebView.getParent());
		view.stopLoading();
	}

	@Test
	public void bannerFetchesAgainOnLoadAdAfterStopLoadingAFailedFetchOrDetaching() throws Exception {
		AdView view = banner("elmelia-demo", AdSize.BANNER);
		shadowOf(view.mAdWebView).getWebChromeClient().onProgressChanged(view.mAdWebView, 100);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after the failure.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		view.stopLoading();
		view.loadAd(new AdRequest());
		// With no active network the load fails with NETWORK_ERROR, after the first receive.
		waitFor(() -> events.seen.contains("failed NETWORK_ERROR"));

		shadowOf(cm).setActiveNetworkInfo(network);
		view.stopLoading();
		view.loadAd(new AdRequest());
		// Three events: receive, the network failure, then a second receive once the network is
		// back.
		waitFor(() -> events.seen.size() == 3);
		assertEquals("[receive, failed NETWORK_ERROR, receive]", events.seen.toString());

		// detached while that ad loads, then attached again
		activity.setContentView(new RelativeLayout(activity));
		activity.setContentView(view);
		ElmeliaAdServer.clearRequests();
		view.loadAd(new AdRequest());
		waitFor(() -> !ElmeliaAdServer.requests("/adFetch").isEmpty());
		view.stopLoading();
	}

	@Test
	public void identifiersStayOutOfTheLog() {
		// Permissions granted so the identifier reads succeed.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("5550100");
		shadowOf(phone).setDeviceId("356938035643809");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@example.test", "com.google"));
		String read = AdUtil.getMobileNumber(activity) + AdUtil.getIMEICode(activity) + AdUtil.getMacId(activity)
				+ AdUtil.getEmailId(activity);
		// Checking the combined reads proves each getter returned its value, so the log check
		// below has something to find.
		assertEquals("5550100356938035643809" + "00:11:22:33:44:55" + "ann@example.test", read);
		// No log message may contain any of the four identifiers.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertTrue(item.msg, !item.msg.matches(".*(5550100|356938035643809|00:11:22:33:44:55|ann@example).*"));
	}

	@Test
	public void mraidAdResizesAndClosesItsView() throws Exception {
		AdView view = banner("elmelia-rich", AdSize.BANNER);
		MraidView mraid = (MraidView) view.mAdWebView;
		String page = shadowOf(mraid).getLastLoadDataWithBaseURL().data;
		// The MRAID script is inlined into the page rather than referenced as mraid.js.
		assertTrue(page.contains("window.mraid=") && !page.contains("mraid.js"));
		float density = activity.getResources().getDisplayMetrics().density;

		shadowOf(mraid).getWebViewClient().shouldOverrideUrlLoading(mraid,
				"mraid://resize?w=320&h=100&x=0&y=0&allowOffscreen=false");
		assertEquals(MraidView.ViewState.RESIZED, mraid.getViewState());
		// Sizes in the command are in dp: at density 1.5, h=100 gives 150 pixels.
		assertEquals((int) (100 * density), mraid.getLayoutParams().height);

		shadowOf(mraid).getWebViewClient().shouldOverrideUrlLoading(mraid, "mraid://close");
		assertEquals(MraidView.ViewState.DEFAULT, mraid.getViewState());
		// Close returns to the banner's 50 dp, 75 pixels at density 1.5, and then a
		// nativeCallComplete URL was loaded.
		assertEquals((int) (50 * density), mraid.getLayoutParams().height);
		assertTrue(shadowOf(mraid).getLastLoadedUrl().contains("nativeCallComplete"));
		view.stopLoading();
	}

	@Test
	public void errorsReachTheListener() throws Exception {
		// resolver that answers no adURL for a key it does not know
		InterstitialAd ad = new InterstitialAd(activity, "no-such-key");
		ad.setAdListener(events);
		ad.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		assertEquals("[failed INTERNAL_ERROR]", events.seen.toString());

		// no network
		AppResolverData.mPlistHashMap = null;
		events.seen.clear();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ad.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		assertEquals("[failed NETWORK_ERROR]", events.seen.toString());
		shadowOf(cm).setActiveNetworkInfo(network);

		// unknown key once the app is resolved: 201
		events.seen.clear();
		// A known key loads first so the app is resolved before the unknown key is tried; its
		// events are thrown away.
		InterstitialAd known = new InterstitialAd(activity, "elmelia-demo");
		known.setAdListener(events);
		known.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		events.seen.clear();
		ad = new InterstitialAd(activity, "no-such-key");
		ad.setAdListener(events);
		ad.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		assertEquals("[failed INVALID_REQUEST]", events.seen.toString());
		assertTrue(!ad.isReady());

		// the ad server cannot be reached: told once
		events.seen.clear();
		// Points the resolved ad URL at port 1 on loopback, where the test expects no server.
		AppResolverData.setPropertyValueForKey("adURL", "http://127.0.0.1:1/adFetch");
		known.loadAd(new AdRequest());
		waitFor(() -> !events.seen.isEmpty());
		// The extra sleep and idle let any second failure arrive, so the assert checks the failure
		// is reported only once.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("[failed INTERNAL_ERROR]", events.seen.toString());
	}
}
