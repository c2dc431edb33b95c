package com.pelmevex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.PelmeVexServer;
import com.lanlerel.host.StandInServers;
import com.lanlerel.platformlib.android.jni.Java;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.AdControllerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelmevexAPITest {

	/**
	 * The zone that every direct API test loads and shows.
	 */
	private static final String ZONE = "Android_Flex";
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;

	private final IAdEventsListener listener = new IAdEventsListener() {
		public void onAdClicked(String zone, String data) {
			events.add("clicked " + zone);
		}

		public void onAdClosed(String zone) {
			events.add("closed " + zone);
		}

		public void onAdReady(String zone) {
			events.add("ready " + zone);
		}

		public void onAdRewardConfirmation(String zone) {
			events.add("reward " + zone);
		}

		public void onAdStarted() {
			events.add("started");
		}

		public void onAdUnavailable(String zone) {
			events.add("unavailable " + zone);
		}

		public void onStarted(String status) {
			events.add("status " + status);
		}
	};

	@Before
	public void setUp() throws Exception {
		PelmeVexServer.start();
		EngineStandIn.reset(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private boolean waitForEvent(final String event) {
		return GameHost.waitFor(() -> events.contains(event), 5000);
	}

	private void initializeAndLoad(String appId) {
		PelmevexAPI.getInstance().initialize(activity, "http://unused.invalid/manifest", appId, listener);
		PelmevexAPI.getInstance().load(activity, ZONE, null);
		// Waits for two events, the status from initialize and then the zone's ready or
		// unavailable; on timeout the message lists the events that did arrive.
		assertTrue(events.toString(), GameHost.waitFor(() -> events.size() >= 2, 5000));
	}

	private ActivityController<AdViewActivity> showAd() {
		PelmevexAPI.getInstance().show(activity, ZONE);
		// show starts AdViewActivity, which is built here from that intent.
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(AdViewActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AdViewActivity.class, started).setup();
	}

	private static WebView webViewOf(AdViewActivity ad) {
		// The ad's WebView is taken as the first child of the content view.
		return (WebView) ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theAdPageShowsItsAssetsConfirmsARewardAndCloses() throws Exception {
		initializeAndLoad(PelmeVexServer.APP_ID);
		assertEquals(java.util.Arrays.asList("status started", "ready " + ZONE), events);

		ActivityController<AdViewActivity> ad = showAd();
		WebView webView = webViewOf(ad.get());
		String url = Shadows.shadowOf(webView).getLastLoadedUrl();
		String page = new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), StandardCharsets.UTF_8);
		assertFalse(page.contains("__COIN__"));
		assertTrue(page.contains("file://"));
		// The AdShowing tracking call may already have arrived or may come later, so a direct
		// check is tried before the wait.
		assertTrue(PelmeVexServer.tracked().contains("e=AdShowing") || GameHost.waitFor(
				() -> PelmeVexServer.tracked().contains("e=AdShowing"), 5000));

		// The reward URL triggers the reward event; the close URL finishes the activity, and the
		// closed event and a single cleanup call follow its destruction.
		Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "pelmevex://reward");
		assertTrue(waitForEvent("reward " + ZONE));
		Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "pelmevex://close");
		assertTrue(ad.get().isFinishing());
		ad.pause().stop().destroy();
		assertTrue(waitForEvent("closed " + ZONE));
		assertEquals(1, EngineStandIn.calls("WebViewClient.cleanup").size());
	}

	@Test
	public void theGameShowsALoadedAdAndItsCloseIsASuccess() {
		Activity game = GameHost.start();
		// The game shows the ad only after the server has tracked AdReady; no adCallback is sent
		// until the ad closes.
		assertTrue(GameHost.waitFor(() -> PelmeVexServer.tracked().contains("e=AdReady"), 5000));
		GameHost.settle(200);
		Java.admanager_showAd("PelmeVex");
		Intent started = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(AdViewActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(EngineStandIn.calls("adCallback").isEmpty());

		ActivityController<AdViewActivity> ad = Robolectric.buildActivity(AdViewActivity.class, started).setup();
		WebView webView = webViewOf(ad.get());
		Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "pelmevex://close");
		ad.pause().stop().destroy();
		assertTrue(GameHost.waitFor(() -> EngineStandIn.last("adCallback") != null, 5000));
		// After the close the engine gets "PelmeVex", true and false as the first three arguments.
		assertEquals(java.util.Arrays.<Object>asList("PelmeVex", true, false),
				java.util.Arrays.asList(EngineStandIn.last("adCallback").args).subList(0, 3));
		GameHost.stop();
	}

	@Test
	public void withNoAdTheGameGetsFalseAndTheChainGoesOn() throws Exception {
		StandInServers.startAll();
		String base = System.getProperty("pelmevex.baseUrl");
		// Pointing the base URL at "/none" instead of "/manifest" leaves the server with no ad;
		// finally restores it, so later tests see the original.
		System.setProperty("pelmevex.baseUrl", base.replace("/manifest", "/none"));
		try {
			GameHost.start();
			GameHost.settle(500);
			Java.admanager_setAdsEnabled(true);
			Java.admanager_showAd("PelmeVex");
			GameHost.settle(300);
			// The first callback reports PelmeVex as false, and the last one goes to "Fallback",
			// which shows the chain moved on.
			assertEquals(EngineStandIn.calls("adCallback").toString(), java.util.Arrays.<Object>asList("PelmeVex", false),
					java.util.Arrays.asList(EngineStandIn.calls("adCallback").get(0).args).subList(0, 2));
			assertEquals(EngineStandIn.calls("adCallback").toString(), "Fallback", EngineStandIn.last("adCallback").arg(0));
			GameHost.stop();
		} finally {
			System.setProperty("pelmevex.baseUrl", base);
		}
	}

	@Test
	public void mdbRequestsOfThePageRunNowOrOnTheBackgroundQueue() {
		initializeAndLoad(PelmeVexServer.APP_ID);
		WebView webView = webViewOf(showAd().get());
		mdos.WebViewClient client = (mdos.WebViewClient) Shadows.shadowOf(webView).getWebViewClient();

		// An mdb URL runs the queued item with the same id; exec gets the id, the path with its
		// query, and both queued strings.
		client.setQItem("q1", "{}", "payload");
		assertTrue(client.shouldOverrideUrlLoading(webView, "mdb://q1/user/login?a=1"));
		EngineStandIn.Call call = EngineStandIn.last("WebViewClient.exec");
		assertEquals(java.util.Arrays.asList("q1", "/user/login?a=1", "{}", "payload"), java.util.Arrays.asList(call.args));

		// With X-MDOS-Async set to "1" the item runs later instead of during the call, so the test
		// waits for the second exec.
		client.setQItem("q2", "{\"X-MDOS-Async\":\"1\"}", "later");
		client.shouldOverrideUrlLoading(webView, "mdb://q2/store/get");
		assertTrue(GameHost.waitFor(() -> EngineStandIn.calls("WebViewClient.exec").size() == 2, 5000));
		assertEquals("q2", EngineStandIn.last("WebViewClient.exec").arg(0));

		// A request that was never queued runs nothing.
		client.shouldOverrideUrlLoading(webView, "mdb://q3/store/get");
		assertEquals(2, EngineStandIn.calls("WebViewClient.exec").size());
	}

	@Test
	public void anAssetThatFailsOrAnUnknownAppLeavesTheZoneUnavailable() {
		initializeAndLoad(PelmeVexServer.BROKEN_ASSET_APP_ID);
		// A broken asset still lets initialize report started, but the zone becomes unavailable.
		assertEquals(java.util.Arrays.asList("status started", "unavailable " + ZONE), events);

		events.clear();
		initializeAndLoad("UNKNOWN_APP");
		// An unknown app fails at initialize, reported as "status failed".
		assertEquals(java.util.Arrays.asList("status failed", "unavailable " + ZONE), events);
	}

	@Test
	public void aSkippedAssetLoadsTheAdAndAssetNamesAndPathsAreCopiedAsTheyAre() {
		// The controller is built on a service whose listener ignores all events, so only its own
		// state is checked.
		AdControllerImpl controller = new AdControllerImpl(new PelmeVexService(new PelmeVexService.EventListener() {
			public void onEvent(String event, Bundle params) {
			}

			public void onError(int code, String message) {
			}
		}));
		controller.setTargets(new HashMap<String, String>());
		// Two assets are expected but only "coin.png?v=2" is fetched; decrementTotalAssets
		// accounts for the skipped one, and the controller then counts as loaded.
		controller.setHtml("<img src=\"coin.png?v=2\"/><img src=\"gem.png\"/>");
		controller.setTotalNumberOfAsset(2);
		controller.fetchDone("coin.png?v=2", "/cache/ad$1/asset0", 8, 1);
		controller.decrementTotalAssets();
		assertTrue(controller.isLoaded());
		assertEquals("<img src=\"file:///cache/ad$1/asset0\"/><img src=\"gem.png\"/>", controller.getReplacedHtml());
	}
}
