/*
 * Drives the VDO ad SDK in Robolectric against the local ElmeliaAdServer and checks the listener
 * events it reports, the requests it sends and the screens it opens. setUp restarts the server,
 * resets VDO's static state and the cached playlist entry, builds a host Activity with a fixed
 * ANDROID_ID and registers an Events recorder, and tearDown puts back the static settings that
 * single tests change. Most tests call init, request an ad, wait with waitFor while the main
 * looper runs, then open the started VDOWebActivity through shownActivity. VDO keeps its state in
 * statics, so without the reset in setUp one test's ad or banner would carry into the next.
 */
package com.elmelia.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanlerel.host.ElmeliaAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VdoTest {

	/** The events VDO reported, by name. */
	static class Events implements AdEventListener {
		/**
		 * Names are added in callback order, so tests compare seen.toString() with an exact
		 * sequence such as "[interstitialWillShow, interstitialDidDismiss, playedPreApp]".
		 */
		final List<String> seen = new ArrayList<String>();

		public void bannerTapEnded(VDOBannerView b) { seen.add("bannerTapEnded"); }
		public void bannerTapStarted(VDOBannerView b) { seen.add("bannerTapStarted"); }
		public void displayedBanner(VDOBannerView b) { seen.add("displayedBanner"); }
		public void noBanner(VDOBannerView b) { seen.add("noBanner"); }
		public void interstitialDidDismiss(VDOAdObject a) { seen.add("interstitialDidDismiss"); }
		public void interstitialWillShow(VDOAdObject a) { seen.add("interstitialWillShow"); }
		public void noInApp(VDOAdObject a) { seen.add("noInApp"); }
		public void noPreApp(VDOAdObject a) { seen.add("noPreApp"); }
		public void playedInApp(VDOAdObject a) { seen.add("playedInApp"); }
		public void playedPreApp(VDOAdObject a) { seen.add("playedPreApp"); }
	}

	private Activity activity;
	/**
	 * JUnit builds a new test instance for each test, so every test starts with an empty recorder.
	 */
	private final Events events = new Events();

	@Before
	public void setUp() throws Exception {
		ElmeliaAdServer.start();
		// Clearing recorded requests makes requests(...).get(0) the first fetch of this test and
		// lets the banner test count exactly two fetches.
		ElmeliaAdServer.clearRequests();
		VDO.isInitialized = false;
		VDO.currentAd = null;
		VDO.currentBanner = null;
		if (PlaylistStore.getObject("kTempLinearAds") != null) // (a put before the first playlist would nest it)
			PlaylistStore.put("kTempLinearAds", null);
		// setup() takes the Activity through create, start and resume, so it can serve as VDO's
		// context and as the source of the VDOWebActivity start.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a device always has one; the SDKs put it in every URL
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// The listener is set after the static reset, so the events of earlier tests do not reach
		// this recorder.
		VDO.setListener(events);
	}

	@After
	public void tearDown() {
		// Tests set the delay, timeout, skip time and landing-page flag on statics; this restores
		// 0, 0, 8 and 1 for the next test.
		ElmeliaAdServer.setAdDelay(0);
		VDO.setTimeout = 0;
		VDO.setskiptime = 8;
		VDO.showLandingpage = 1;
	}

	/**
	 * Polls for up to 10 seconds of wall time, running due main-looper tasks and sleeping 10 ms
	 * each round, so results posted from fetch threads get delivered.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so a condition still false at the
		// deadline fails with "timed out".
		assertTrue("timed out", condition.call());
	}

	private void init(String key) throws Exception {
		VDO.initialize(key, activity);
		// Initialization counts as done once the playlist's preapptracker contains "ak=<key>&";
		// String.valueOf turns a missing entry into "null", so the check stays false instead of
		// throwing.
		waitFor(() -> String.valueOf(PlaylistStore.getObject("preapptracker")).contains("ak=" + key + "&"));
	}

	/** The VDOWebActivity the SDK started, created and past its start delay. */
	private ActivityController<VDOWebActivity> shownActivity() {
		// Runs posted tasks first, so a start that the SDK posted to the looper has already been
		// recorded.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VDOWebActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the started intent gives the activity the extras the SDK put into it.
		ActivityController<VDOWebActivity> controller = Robolectric.buildActivity(VDOWebActivity.class, intent).setup();
		ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
		return controller;
	}

	private static View content(Activity a) {
		// Returns the view passed to setContentView, which is the first child of the content
		// frame.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void preAppLoadsThenDisplaysAndClosesItself() throws Exception {
		init("elmelia-demo");
		VDO.showLandingpage = 0;
		VDO.setskiptime = 4;
		// With a 50-second timeout, the 50-second idle further down is what makes the ad close
		// itself.
		VDO.setTimeout = 50;
		VDOAdObject ad = VDO.requestPreApp(activity);
		// loadAd reports success at once; readiness comes later, once the fetch returns.
		assertEquals(VDO.VDO_API_SUCCESS, ad.loadAd(8.0));
		waitFor(ad::isAdReady);
		String fetch = ElmeliaAdServer.requests("/adserver/html5/adFetch/").get(0);
		assertTrue(fetch, fetch.contains("adFormat=preappvideo") && fetch.contains("showLandingPage=0"));
		// Loading alone reports nothing; interstitialWillShow only follows displayAd.
		assertTrue(events.seen.isEmpty());

		ad.displayAd();
		ActivityController<VDOWebActivity> controller = shownActivity();
		assertEquals("[interstitialWillShow]", events.seen.toString());
		AdOverlayView overlay = (AdOverlayView) content(controller.get());
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(shadowOf(overlay.webView).getLastLoadDataWithBaseURL().data.contains("Elmelia preappvideo"));
		// after the skip time a person sees Done
		ArrayList<View> done = new ArrayList<View>();
		overlay.findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(done.size() == 1 && done.get(0).isShown());
		// auto-close after VDO.setTimeout seconds
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(controller.get().isFinishing());
		// The dismiss and played events are checked only after the activity has been destroyed.
		controller.pause().stop().destroy();
		assertEquals("[interstitialWillShow, interstitialDidDismiss, playedPreApp]", events.seen.toString());
	}

	@Test
	public void inAppWithSplashClosedEarlyDoesNotFireItsTimer() throws Exception {
		init("elmelia-demo");
		// The server holds its answer for 1000 ms, so the splash bitmap is on screen before the
		// ad.
		ElmeliaAdServer.setAdDelay(1000);
		VDOAdObject ad = VDO.requestInApp(activity);
		ad.loadAndDisplayAd(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 10);
		ActivityController<VDOWebActivity> controller = shownActivity();
		assertTrue(content(controller.get()) instanceof android.widget.ImageView);
		// The overlay takes the splash's place once the delayed ad arrives.
		waitFor(() -> content(controller.get()) instanceof AdOverlayView);
		VDO.closeAd();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// Idling 70 seconds would run any timer still pending; the event list must still hold only
		// the three events from the close.
		ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("[interstitialWillShow, interstitialDidDismiss, playedInApp]", events.seen.toString());
	}

	@Test
	public void noAdAndTimeout() throws Exception {
		init("elmelia-empty");
		VDOAdObject ad = VDO.requestPreApp(activity);
		ad.loadAd(8.0);
		waitFor(() -> events.seen.contains("noPreApp"));
		assertFalse(ad.isAdReady());
		VDOBannerView banner = new VDOBannerView(activity, VDO.STANDARD_BANNER, 30);
		// Two fetches: the pre-app request and the one the banner started on construction.
		waitFor(() -> ElmeliaAdServer.requests("/adserver/html5/adFetch/").size() == 2);
		activity.setContentView(banner);
		assertTrue(events.seen.contains("noBanner"));

		ElmeliaAdServer.setAdDelay(2500);
		// A 2500 ms server delay against a 1.0 load timeout makes the in-app load give up and
		// report noInApp, and a tracker request with these parameters is sent.
		VDO.requestInApp(activity).loadAd(1.0);
		waitFor(() -> events.seen.contains("noInApp"));
		String tracker = ElmeliaAdServer.requests("/track").toString();
		assertTrue(tracker, tracker.contains("m=ato&at=inapp&ak=elmelia-empty&"));
	}

	@Test
	public void bannerOnScreenBeforeItsAdShowsItAndExpandsOnTap() throws Exception {
		init("elmelia-demo");
		VDOBannerView banner = new VDOBannerView(activity, VDO.STANDARD_BANNER, 30);
		activity.setContentView(banner);
		// The banner gets its single child when its ad arrives.
		waitFor(() -> banner.getChildCount() == 1);
		WebView web = ((AdOverlayView) banner.getChildAt(0)).webView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Elmelia vdobanner 320X48"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://ads.example");

		// A touch followed by a URL load is taken as a tap that expands the banner into a
		// VDOWebActivity.
		web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/landing");
		ActivityController<VDOWebActivity> controller = shownActivity();
		assertTrue(banner.isBannerExpanded());
		VDO.closeAd();
		controller.pause().stop().destroy();
		// noBanner comes first because the banner was attached before its ad had arrived.
		assertEquals("[noBanner, displayedBanner, bannerTapStarted, bannerTapEnded]", events.seen.toString());
	}

	@Test
	public void adClosedAtOnceLeavesNoBarTaskBehind() throws Exception {
		init("elmelia-demo");
		VDOAdObject ad = VDO.requestPreApp(activity);
		ad.loadAd(8.0);
		waitFor(ad::isAdReady);
		ad.displayAd();
		ActivityController<VDOWebActivity> controller = shownActivity();
		// Back is pressed right after the ad shows, before any bar timer has run.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// Seventy idle seconds let any leftover bar task run; the event list must be unchanged.
		ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("[interstitialWillShow, interstitialDidDismiss, playedPreApp]", events.seen.toString());
	}

	@Test
	public void barShowsDoneOnceAndKeepsTheAdBelowIt() throws Exception {
		VDO.setskiptime = 4;
		Bundle args = new Bundle();
		args.putString("FormatType", "interstitial");
		args.putString("AdData", "<html><head></head><body>ad</body></html>");
		args.putString("skipas", "6"); // skip comes after the Done button's own timer
		// The interstitial is shown straight into the host activity, with no VDO initialization or
		// server fetch.
		new InterstitialActivity(activity, "interstitial", VDO.AD_TYPE_PRE_APP_VIDEO).showAd(args);
		AdOverlayView overlay = (AdOverlayView) content(activity);
		// Seven seconds passes both the 4-second skip time and skipas 6.
		ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
		ArrayList<View> done = new ArrayList<View>();
		overlay.findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(done.size() == 1 && done.get(0).isShown());
		// the ad goes to overlay and back
		shadowOf(overlay.webView).getWebViewClient().shouldOverrideUrlLoading(overlay.webView, "http://127.0.0.1/ad?vdotransparentview=true");
		shadowOf(overlay.webView).getWebViewClient().shouldOverrideUrlLoading(overlay.webView, "http://127.0.0.1/ad");
		// back below the bar, not at the top over it
		RelativeLayout.LayoutParams web = (RelativeLayout.LayoutParams) overlay.webView.getLayoutParams();
		// getRule returns 0 when a rule is absent, so this checks that the web view is placed
		// below the bar and not pinned to the top.
		assertTrue(web.getRule(RelativeLayout.BELOW) == overlay.bottomBar.getId() && web.getRule(RelativeLayout.ALIGN_PARENT_TOP) == 0);
	}

	@Test
	public void nothingToShowBeforeAnyPlaylist() throws Exception {
		VDOBannerView banner = new VDOBannerView(activity, VDO.STANDARD_BANNER, 30); // VDO not initialized
		activity.setContentView(banner);
		// Without initialization the banner reports noBanner as soon as it is attached.
		assertEquals("[noBanner]", events.seen.toString());
		PlaylistStore.load(new ByteArrayInputStream("<html/>".getBytes())); // no plist: the cache is dropped
		assertNull(PlaylistStore.getObject("chsettings.vdoTitle"));
	}

	@Test
	public void fetchWithoutAFetchListenerStillParsesTheAd() throws Exception {
		init("elmelia-demo");
		AdData[] parsed = new AdData[1];
		// The result is written to a one-element array because a lambda cannot assign a local
		// variable; the fetch has no fetch listener and still parses the ad.
		new AdFetcher(VDO.requestPreApp(activity), 8.0, "elmelia-demo", -1, null, null, (ok, data) -> parsed[0] = data).fetchAdsFromServer();
		waitFor(() -> parsed[0] != null);
		assertTrue(parsed[0].adContent.contains("Elmelia preappvideo"));
	}

	@Test
	public void adScreenStartedWithoutExtrasCloses() throws Exception {
		init("elmelia-demo");
		VDO.currentAd = VDO.requestPreApp(activity);
		// Built with no intent, so the activity has no ad extras.
		ActivityController<VDOWebActivity> controller = Robolectric.buildActivity(VDOWebActivity.class).setup();
		ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Within 150 ms the activity finishes itself.
		assertTrue(controller.get().isFinishing());
	}
}
