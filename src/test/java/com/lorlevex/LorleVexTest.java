package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.LorleVexServer;
import com.lanlerel.host.StandInServers;
import com.lanlerel.platformlib.android.admanager.AdManagerService;
import com.lanlerel.platformlib.android.jni.Java;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorleVexTest {

	private static final String KEY = "YOUR_LORLEVEX_APP_KEY";

	/** What the interstitial told its listeners, in order. */
	static class Events implements LorleVexInterstitial.Listener {
		final List<String> seen = new ArrayList<String>();

		public void onLorleVexInterstitialClicked(LorleVexInterstitial i) { seen.add("Clicked"); }
		public void onLorleVexInterstitialExpired(LorleVexInterstitial i) { seen.add("Expired"); }
		public void onLorleVexInterstitialHide(LorleVexInterstitial i) { seen.add("Hide"); }
		public void onLorleVexInterstitialLeaveApp(LorleVexInterstitial i) { seen.add("LeaveApp"); }
		/**
		 * The error code is recorded, so different load failures can be told apart in the list.
		 */
		public void onLorleVexInterstitialLoadFail(LorleVexInterstitial i, LorleVexError e) { seen.add("LoadFail " + e.getCode()); }
		public void onLorleVexInterstitialLoadSuccess(LorleVexInterstitial i) { seen.add("LoadSuccess"); }
		public void onLorleVexInterstitialShow(LorleVexInterstitial i) { seen.add("Show"); }
		public void onLorleVexInterstitialVideoDidReachEnd(LorleVexInterstitial i) { seen.add("VideoDidReachEnd"); }
	}

	@Before
	public void setUp() throws Exception {
		StandInServers.startAll();
		// Every media source reports a 1000 ms duration, so a video ends within the two seconds
		// idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Lets tearDown stop a host only if one is still running; the second test stops its own hosts
	 * and clears this flag.
	 */
	private boolean running;

	@After
	public void tearDown() {
		if (running)
			GameHost.stop();
		// Restores the default entry, which the second test replaces.
		LorleVexServer.setApp(KEY, "ad.mp4,3600");
	}

	private static LorleVexInterstitial interstitial(MainActivity activity) throws Exception {
		Field field = AdManagerService.class.getDeclaredField("m_LorleVexInterstitial");
		// The field is private, so access has to be enabled before it is read.
		field.setAccessible(true);
		return (LorleVexInterstitial) field.get(activity.getAdManager());
	}

	private static long adRequests() {
		// Counts interstitial requests for this key by path prefix, so video downloads and other
		// apps are not counted.
		return LorleVexServer.requests().stream().filter(r -> r.startsWith("/interstitial?appKey=" + KEY)).count();
	}

	private static List<String> adCallbacks() {
		List<String> list = new ArrayList<String>();
		for (EngineStandIn.Call call : EngineStandIn.calls("adCallback"))
			list.add(call.args[0] + "=" + call.args[1]);
		return list;
	}

	@Test
	public void loadedAdPlaysAndEachCloseOrExpiryLoadsAnother() throws Exception {
		MainActivity activity = GameHost.start();
		running = true;
		LorleVexInterstitial ad = interstitial(activity);
		// The listener is added only after the first ad has loaded, so its first LoadSuccess is
		// not recorded and the list starts at Show.
		assertTrue(GameHost.waitFor(() -> ad.isReady(), 5000));
		Events events = new Events();
		ad.addListener(events);

		// Showing reports true to the engine at once and starts LorleVexActivity, which is then
		// built from that intent.
		Java.admanager_showAd("LorleVex");
		assertEquals(Arrays.asList("LorleVex=true"), adCallbacks());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LorleVexActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<LorleVexActivity> player = Robolectric.buildActivity(LorleVexActivity.class, intent).setup();

		// A tap opens the click URL; the video then plays to its end, which closes the player.
		ViewGroup root = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
		// The player's first view takes the click, and the click URL goes out as an ACTION_VIEW
		// intent.
		root.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(player.get()).getNextStartedActivity().getAction());
		// Idling the main looper for two seconds lets the 1000 ms video reach its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(player.get().isFinishing());
		// Requests are counted before the player is destroyed, because closing it starts the next
		// load.
		long requests = adRequests();
		player.pause().stop().destroy();
		assertTrue(GameHost.waitFor(() -> ad.isReady(), 5000));
		// Exactly one new request proves the close loaded one replacement ad.
		assertEquals(requests + 1, adRequests());

		// The new ad is not shown within its lifetime (3600 s): it expires and another is loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
		assertTrue(GameHost.waitFor(() -> ad.isReady(), 5000));
		assertEquals(requests + 2, adRequests());
		// Each load after the listener was added adds exactly one LoadSuccess: one after Hide and
		// one after Expired.
		assertEquals(Arrays.asList("Show", "Clicked", "LeaveApp", "VideoDidReachEnd", "Hide", "LoadSuccess",
				"Expired", "LoadSuccess"), events.seen);
	}

	@Test
	public void noAdOrFailedVideoDownloadGivesFalseAndTheChainGoesOn() throws Exception {
		// null removes the app, so the server offers no ad; "missing.mp4,3600" names a video that
		// cannot be downloaded. asked is the path whose count must rise to show the game tried.
		for (String entry : new String[] { null, "missing.mp4,3600" }) {
			LorleVexServer.setApp(KEY, entry);
			String asked = entry == null ? "/interstitial?appKey=" + KEY : "/video/missing.mp4";
			long before = LorleVexServer.requests().stream().filter(r -> r.startsWith(asked)).count();
			MainActivity activity = GameHost.start();
			running = true;
			assertTrue(GameHost.waitFor(
					() -> LorleVexServer.requests().stream().filter(r -> r.startsWith(asked)).count() > before, 5000));
			// Gives the game time to handle the failure before the ad is shown.
			GameHost.settle(200);
			Java.admanager_setAdsEnabled(true);
			// Both orders are set the same, so the outcome does not depend on the connection type.
			Java.admanager_setWifiAdOrder("LorleVex,Vungle");
			Java.admanager_set3GAdOrder("LorleVex,Vungle");
			// An empty name walks the order: LorleVex reports false and Vungle, next in line,
			// reports true.
			Java.admanager_showAd("");
			assertEquals(Arrays.asList("LorleVex=false", "Vungle=true"), adCallbacks());
			assertEquals(false, interstitial(activity).isReady());
			// No file starting with "lorlevex-" is left in the cache after the failure.
			assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("lorlevex-")).length);
			GameHost.stop();
			running = false;
		}
	}
}
