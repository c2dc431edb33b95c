/*
 * Drives the ad manager through the Java bridge with local ad servers and reads its results from
 * the engine callbacks that EngineStandIn records, as "network=result" strings. Tests turn no fill
 * on for single SDKs to push the chain on to the next network, set the wifi, 3G and rewarded
 * orders, and switch the active network with network(). take waits for a given number of
 * callbacks, settles, then clears the record so each assertion sees only the callbacks of the
 * latest call. tearDown closes the game the way it was opened and clears the static no-fill flags
 * so they do not carry into other tests.
 */
package com.lanlerel.platformlib.android.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.host.LBAdsServer;
import com.lanlerel.host.StandInServers;
import com.lanlerel.platformlib.android.R;
import com.lanlerel.platformlib.android.jni.Java;
import com.supersonicads.sdk.SSAPublisher;
import com.tapjoy.TapjoyConnect;
import com.vungle.sdk.VunglePub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private MainActivity activity;
	private ActivityController<MainActivity> ownController;

	@Before
	public void setUp() throws Exception {
		StandInServers.startAll();
	}

	@After
	public void tearDown() {
		// A test that built its own controller destroys it; otherwise the activity came from
		// GameHost.start and GameHost stops it.
		if (ownController != null)
			ownController.pause().stop().destroy();
		else if (activity != null)
			GameHost.stop();
		AdColony.setNoFill(false);
		TapjoyConnect.setNoFill(false);
		VunglePub.setNoFill(false);
		AdView.setNoFill(false);
	}

	/** "id=result" of each callback of the engine under that name, in order. */
	private static List<String> results(String callback) {
		List<String> list = new ArrayList<String>();
		for (EngineStandIn.Call call : EngineStandIn.calls(callback))
			list.add(call.args[0] + "=" + call.args[1]);
		return list;
	}

	/** Waits (bounded) for n results, then for stray ones, and hands them over, forgetting them. */
	private static List<String> take(String callback, int n) {
		// The result of the wait is not checked; a shortfall shows up as a list mismatch in the
		// caller's assertion.
		GameHost.waitFor(() -> EngineStandIn.calls(callback).size() >= n, 5000);
		// The extra 100 ms catches callbacks that arrive after the expected count, so unexpected
		// extras fail the comparison.
		GameHost.settle(100);
		List<String> list = results(callback);
		// Clearing the record means the next take or calls() count sees only later callbacks.
		EngineStandIn.reset(null);
		return list;
	}

	private void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the connected network type and subtype that decide which order the chain follows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void showAdWalksTheOrderOrRunsTheNamedNetwork() {
		activity = GameHost.start();
		Java.admanager_setAdsEnabled(true);
		// An empty name walks the order; AdColony fills first, so it is the only result.
		Java.admanager_showAd("");
		assertEquals(Arrays.asList("AdColony=true"), take("adCallback", 1));
		Java.admanager_showAd("Vungle");
		assertEquals(Arrays.asList("Vungle=true"), take("adCallback", 1));
		Java.admanager_showAd("NoSuchNetwork");
		// An unknown network name yields one "Fallback=false".
		assertEquals(Arrays.asList("Fallback=false"), take("adCallback", 1));
	}

	@Test
	public void chainSkipsNetworksWithoutFillInTheOrderOfTheNetworkType() {
		AdColony.setNoFill(true);
		TapjoyConnect.setNoFill(true);
		VunglePub.setNoFill(true);
		activity = GameHost.start();
		Java.admanager_setAdsEnabled(true);
		Java.admanager_setWifiAdOrder("AdColony,TapJoy,Vungle,AppLovin");
		Java.admanager_set3GAdOrder("Vungle,UnityAds");

		network(ConnectivityManager.TYPE_WIFI, 0);
		Java.admanager_showAd("");
		// With wifi active the wifi order is walked: the three networks without fill each report
		// false before AppLovin fills.
		assertEquals(Arrays.asList("AdColony=false", "TapJoy=false", "Vungle=false", "AppLovin=true"),
				take("adCallback", 4));

		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		Java.admanager_showAd("");
		// LTE on a mobile network selects the 3G order.
		assertEquals(Arrays.asList("Vungle=false", "UnityAds=true"), take("adCallback", 2));

		Java.admanager_set3GAdOrder("AdColony");
		Java.admanager_showAd("");
		// When every network in the order lacks fill, the chain ends with "Fallback=false".
		assertEquals(Arrays.asList("AdColony=false", "Fallback=false"), take("adCallback", 2));
	}

	@Test
	public void rewardedAdRunsTheRewardedOrderAndPaysTheFallback() {
		AdColony.setNoFill(true);
		activity = GameHost.start();
		Java.admanager_setRewardedAdOrder("AdColony,UnityAds");
		Java.admanager_showRewardedAd("");
		assertEquals(Arrays.asList("AdColony=false", "UnityAds=true"), take("rewardedCallback", 2));
		Java.admanager_showRewardedAd("Vungle");
		assertEquals(Arrays.asList("Vungle=true"), take("rewardedCallback", 1));
		Java.admanager_setRewardedAdOrder("AdColony");
		Java.admanager_showRewardedAd("");
		// A rewarded chain that runs out pays through "Fallback=true", and rewarded requests never
		// report through adCallback.
		assertEquals(Arrays.asList("AdColony=false", "Fallback=true"), take("rewardedCallback", 2));
		assertEquals(0, EngineStandIn.calls("adCallback").size());
	}

	@Test
	public void bannersHouseAdsAndDisablingAds() {
		// An app that enables the banners and house ads (MainActivity does not).
		AdView.setNoFill(true);
		TapjoyConnect.setNoFill(true);
		EngineStandIn.reset(null);
		GameHost.prepareDevice();
		// The activity is built but not set up, so both banners are enabled before its lifecycle
		// starts.
		ownController = Robolectric.buildActivity(MainActivity.class);
		activity = ownController.get();
		activity.getAdManager().enableAdMobBanner("BANNER_UNIT", AdSize.BANNER, Gravity.BOTTOM);
		activity.getAdManager().enableLBAdsBanner("LB_APP", Gravity.TOP, 60);
		ownController.setup();
		AdManagerService ams = (AdManagerService) activity.getAdManager();
		Java.admanager_setAdsEnabled(true);

		// With no fill the first AdMob load reports false.
		assertEquals(Arrays.asList("AdMob=false"), take("bannerCallback", 1));
		AdView.setNoFill(false);
		// Thirty idle seconds let the banner retry once fill is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Arrays.asList("AdMob=true"), take("bannerCallback", 1));
		// the loaded banner ends the retries
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Passing 0 waits for nothing, so only the settle window decides whether a stray retry
		// shows up.
		assertEquals(0, take("bannerCallback", 0).size());
		Java.admanager_toggleBanner("AdMob", true);
		Java.admanager_toggleBanner("LBAds", true);
		View lbBanner = activity.findViewById(R.id.lb_ads);
		assertTrue(GameHost.waitFor(() -> lbBanner.getVisibility() == View.VISIBLE, 5000));
		assertTrue(ams.m_BannerView.isShown());

		// The house interstitial (loaded at the start with the banner's ad): shown over the game,
		// closed by its close control.
		GameHost.waitFor(() -> LBAdsServer.requests().stream().filter(r -> r.startsWith("/image/")).count() >= 2, 5000);
		GameHost.settle(100);
		Java.admanager_showAd("LBAds");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The interstitial is added as the last child of the content frame, so it differs from the
		// banner view.
		View shown = content.getChildAt(content.getChildCount() - 1);
		assertNotEquals(lbBanner, shown);
		// performClick returns true only when the close control has a click listener.
		assertTrue(shown.findViewById(R.id.lb_ads_close).performClick());
		assertEquals(Arrays.asList("LBAds=true"), take("adCallback", 1));

		// Disabling hides both banners, stops a running chain and ignores new requests.
		Java.admanager_setWifiAdOrder("TapJoy,Vungle");
		Java.admanager_set3GAdOrder("TapJoy,Vungle");
		Java.admanager_showAd("");
		Java.admanager_setAdsEnabled(false);
		// Disabling right after the request stops the chain after TapJoy's no-fill result, so
		// Vungle never reports.
		assertEquals(Arrays.asList("TapJoy=false"), take("adCallback", 1));
		assertEquals(View.GONE, lbBanner.getVisibility());
		assertEquals(View.GONE, ams.m_BannerView.getVisibility());
		Java.admanager_showAd("");
		Java.admanager_toggleBanner("AdMob", true);
		GameHost.settle(100);
		// After disabling, neither showAd nor toggleBanner has any effect.
		assertEquals(0, EngineStandIn.calls("adCallback").size());
		assertEquals(View.GONE, ams.m_BannerView.getVisibility());
	}

	@Test
	public void offerWallOpensForTheChosenProvider() {
		activity = GameHost.start();
		// The shown offer-wall lists keep entries from earlier tests, so sizes are taken first and
		// the new entries are read at those indexes.
		int tapJoyWalls = TapjoyConnect.shownOfferWalls.size();
		int superSonicWalls = SSAPublisher.shownOfferWalls.size();
		// With no provider set nothing opens and 0 is returned; SuperSonicAds and TapJoy each
		// return 1, and any other name returns 0.
		assertEquals(0, Java.admanager_showOfferWall());
		Java.admanager_setOfferwallUserId("player-7");
		Java.admanager_setOfferwallProvider("SuperSonicAds");
		assertEquals(1, Java.admanager_showOfferWall());
		Java.admanager_setOfferwallProvider("TapJoy");
		assertEquals(1, Java.admanager_showOfferWall());
		Java.admanager_setOfferwallProvider("Other");
		assertEquals(0, Java.admanager_showOfferWall());
		assertEquals("player-7", SSAPublisher.shownOfferWalls.get(superSonicWalls));
		assertEquals("player-7", TapjoyConnect.shownOfferWalls.get(tapJoyWalls));
		assertEquals(superSonicWalls + 1, SSAPublisher.shownOfferWalls.size());
	}

	@Test
	public void advertisingIdIsKnownWithTrackingAllowed() {
		activity = GameHost.start();
		// The ID reads "-1" until it is known; once known it is 36 characters long, and
		// limit-ad-tracking reports 0.
		assertTrue(GameHost.waitFor(() -> !Java.admanager_getADID().equals("-1"), 5000));
		assertEquals(0, Java.admanager_isLimitAdTrackingEnabled());
		assertEquals(36, Java.admanager_getADID().length());
	}
}
