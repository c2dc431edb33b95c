/*
 * Exercises the store bridge calls on three builds: the default GameHost game with Google Play
 * billing, an Amazon build and a NoStoreService build. Each request gets a fresh id from nextId,
 * and its answer is the recorded onCallback with that id, with args[1] the state and args[2] the
 * payload. Google purchases go through runPurchaseScreen, which builds the PurchaseActivity the
 * game started, clicks buy and returns its result. InAppBillingService.setNextPurchasePaid and
 * PurchasingManager.setNextPurchasePaid decide whether the next purchase is paid.
 */
package com.lanlerel.platformlib.android.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;
import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.store.licensing.Policy;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** An Amazon build registers the Amazon store. */
	public static class AmazonBuildActivity extends PlatformLibActivity {
		/**
		 * Only the store is registered, so the Amazon tests here run store calls without the
		 * GameCircle services.
		 */
		public AmazonBuildActivity() {
			addService(new AmazonStoreService());
		}
	}

	/** A build for a device without a store registers the no-store service. */
	public static class StorelessBuildActivity extends PlatformLibActivity {
		public StorelessBuildActivity() {
			addService(new NoStoreService());
		}
	}

	/**
	 * Pre-incremented before each request, so the first id is 101. Ids repeat across tests, which
	 * is why the tests that build their own activity call EngineStandIn.reset first.
	 */
	private int nextId = 100;
	/**
	 * Set by the tests that use GameHost.start; runPurchaseScreen and the paid flag act on it.
	 */
	private MainActivity game;

	/** The engine's answer to the request with the given callback id, once it came. */
	static EngineStandIn.Call answer(int id) {
		assertTrue("no answer to " + id, GameHost.waitFor(() -> find(id) != null, 5000));
		return find(id);
	}

	/**
	 * The first matching call wins; args[0] is cast to Integer.
	 */
	private static EngineStandIn.Call find(int id) {
		for (EngineStandIn.Call call : EngineStandIn.calls("onCallback"))
			if ((Integer) call.args[0] == id)
				return call;
		return null;
	}

	static void addAccount(String name, String type) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
	}

	/** Starts the game with billing set up for the device's Google account. */
	private void startWithBilling() {
		addAccount("ann@example.com", "com.google");
		game = GameHost.start();
		Java.store_init("key", ++nextId);
		// State 0 confirms that billing is set up before the purchase tests go on.
		assertEquals(0, answer(nextId).args[1]);
	}

	/** Plays the store's purchase screen that the game started, taps Buy, and hands its result back to the game. */
	private void runPurchaseScreen() {
		// Intents started for other activities are taken off the queue and skipped until one
		// targets PurchaseActivity.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		while (started != null && (started.intent.getComponent() == null
				|| !started.intent.getComponent().getClassName().equals(PurchaseActivity.class.getName())))
			started = shadowOf(game).getNextStartedActivityForResult();
		assertTrue("no purchase screen", started != null);
		// The screen is built from the game's own intent, so it sees the request's extras, and it
		// is only created.
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, started.intent).create().get();
		// The buy button is found by its view tag "buy".
		screen.getWindow().getDecorView().findViewWithTag("buy").performClick();
		// The screen's result code and intent go back to the game as if the screen had finished.
		shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void initIsOneWithoutBillingAndZeroWhenSetUp() {
		game = GameHost.start();
		// Without a Google account billing setup answers 1. Adding an account and calling
		// store_init again on the same game answers 0, so init can be retried.
		Java.store_init("key", ++nextId);
		assertEquals(1, answer(nextId).args[1]);
		addAccount("ann@example.com", "com.google");
		Java.store_init("key", ++nextId);
		assertEquals(0, answer(nextId).args[1]);
	}

	@Test
	public void platformAndFirstGoogleAccount() {
		game = GameHost.start();
		assertEquals("GooglePlay", Java.store_getPlatform());
		assertEquals("", Java.store_getAccountName());
		addAccount("ann@example.com", "com.google");
		addAccount("bob@example.com", "com.google");
		// With two Google accounts, the first one added is the account name; before any account
		// exists, the name is empty.
		assertEquals("ann@example.com", Java.store_getAccountName());
		assertEquals(0, Java.store_isAccountNameRetrievalFailed());
	}

	@Test
	public void skuInfoOfKnownProductsAndEmptyInventory() {
		startWithBilling();
		// Unknown skus are dropped: three are requested and two come back, in request order.
		Java.store_querySkuInfo("coins_small,unknown,full_game", ++nextId);
		EngineStandIn.Call info = answer(nextId);
		assertEquals(0, info.args[1]);
		Object[] items = (Object[]) info.args[2];
		assertEquals(2, items.length);
		SkuInfo small = (SkuInfo) items[0], full = (SkuInfo) items[1];
		assertEquals("coins_small", small.sku);
		assertEquals("$0.99", small.price);
		// isoPrice holds 0.99 as a float for the $0.99 price, so it is compared with a 1e-6
		// tolerance.
		assertEquals(0.99f, small.isoPrice, 1e-6);
		assertEquals("USD", small.isoCurrency);
		assertEquals("Full game", full.title);
		assertEquals("EUR", full.isoCurrency);
		Java.store_queryInventory(++nextId);
		EngineStandIn.Call inventory = answer(nextId);
		assertEquals(0, inventory.args[1]);
		assertEquals(0, ((PurchaseInfo[]) inventory.args[2]).length);
	}

	@Test
	public void purchaseIsUnpaidUnlessATestPaysThenOwned() throws Exception {
		startWithBilling();
		Java.store_purchase("full_game", "p1", ++nextId);
		// A purchase before any inventory query answers -2 at once; only after queryInventory does
		// the purchase screen run.
		assertEquals(-2, answer(nextId).args[1]);
		Java.store_queryInventory(++nextId);
		answer(nextId);
		Java.store_purchase("full_game", "p1", ++nextId);
		runPurchaseScreen();
		// Without setNextPurchasePaid, tapping buy gives state 1.
		assertEquals(1, answer(nextId).args[1]);

		// Only the next purchase is marked paid, and the game is passed as the argument.
		InAppBillingService.setNextPurchasePaid(game);
		Java.store_purchase("full_game", "p2", ++nextId);
		runPurchaseScreen();
		EngineStandIn.Call paid = answer(nextId);
		assertEquals(0, paid.args[1]);
		// receipt[0] is purchase JSON with productId and the developer payload, and receipt[1] is
		// a non-empty string.
		String[] receipt = (String[]) paid.args[2];
		assertEquals("full_game", new JSONObject(receipt[0]).getString("productId"));
		assertEquals("p2", new JSONObject(receipt[0]).getString("developerPayload"));
		assertTrue(receipt[1].length() > 0);
		Java.store_purchase("full_game", "p3", ++nextId);
		EngineStandIn.Call owned = answer(nextId);
		// Buying an owned item answers 7 with the same receipt, without runPurchaseScreen.
		assertEquals(7, owned.args[1]);
		assertArrayEquals(receipt, (String[]) owned.args[2]);
	}

	@Test
	public void consumeEndsOwnership() {
		startWithBilling();
		Java.store_queryInventory(++nextId);
		answer(nextId);
		Java.store_consume("coins_small", ++nextId);
		// Consuming an item that is not owned answers 8.
		assertEquals(8, answer(nextId).args[1]);
		InAppBillingService.setNextPurchasePaid(game);
		Java.store_purchase("coins_small", "", ++nextId);
		runPurchaseScreen();
		assertEquals(0, answer(nextId).args[1]);

		Java.store_consume("coins_small", ++nextId);
		// Consuming the bought coins answers 0 and leaves the inventory empty.
		assertEquals(0, answer(nextId).args[1]);
		Java.store_queryInventory(++nextId);
		assertEquals(0, ((PurchaseInfo[]) answer(nextId).args[2]).length);
		// The billing service no longer holds it: buying again runs the purchase screen, unpaid.
		Java.store_purchase("coins_small", "", ++nextId);
		runPurchaseScreen();
		assertEquals(1, answer(nextId).args[1]);
	}

	@Test
	public void licenceServerRefuses() {
		game = GameHost.start();
		// With this key, the licence check answers state 1 with Policy.NOT_LICENSED as the
		// payload.
		Java.store_checkLicense("bm90IGEga2V5", ++nextId);
		EngineStandIn.Call licence = answer(nextId);
		assertEquals(1, licence.args[1]);
		assertEquals(Policy.NOT_LICENSED, licence.args[2]);
	}

	@Test
	public void storePageOpensMarketDetails() {
		game = GameHost.start();
		Java.store_openStorePage("com.example.game");
		Intent page = shadowOf(game).getNextStartedActivity();
		// Started activities whose action is not ACTION_VIEW are skipped until the market page
		// intent is found.
		while (page != null && !Intent.ACTION_VIEW.equals(page.getAction()))
			page = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.example.game", page.getDataString());
	}

	@Test
	public void amazonStoreGivesUserAndItems() {
		addAccount("ann@example.com", "com.amazon.account");
		// Recorded calls are cleared before the Amazon activity is built, and GameHost.settle(50)
		// is called before any store call.
		EngineStandIn.reset(null);
		Robolectric.buildActivity(AmazonBuildActivity.class).setup();
		GameHost.settle(50);

		assertEquals("Amazon", Java.store_getPlatform());
		// The account name is a user id with the amzn1.account. prefix, not the device account's
		// name.
		assertTrue(Java.store_getAccountName().startsWith("amzn1.account."));
		assertEquals(0, Java.store_isAccountNameRetrievalFailed());
		Java.store_init("unused", ++nextId);
		assertEquals(0, answer(nextId).args[1]);
		Java.store_querySkuInfo("coins_small,unknown", ++nextId);
		SkuInfo[] items = (SkuInfo[]) answer(nextId).args[2];
		// unknown is dropped, leaving only coins_small with its price and title.
		assertEquals(1, items.length);
		assertEquals("coins_small", items[0].sku);
		assertEquals("$0.99", items[0].price);
		assertEquals("Bag of coins", items[0].title);
	}

	@Test
	public void amazonPurchaseIsUnpaidUnlessSetPaidThenEntitled() {
		addAccount("ann@example.com", "com.amazon.account");
		EngineStandIn.reset(null);
		Robolectric.buildActivity(AmazonBuildActivity.class).setup();
		GameHost.settle(50);

		Java.store_purchase("full_game", "", ++nextId);
		// Amazon purchases need no screen: unpaid answers 1, paid answers 0 with the user id as
		// receipt[1], and buying again answers 2.
		assertEquals(1, answer(nextId).args[1]);
		PurchasingManager.setNextPurchasePaid();
		Java.store_purchase("full_game", "", ++nextId);
		EngineStandIn.Call paid = answer(nextId);
		assertEquals(0, paid.args[1]);
		String[] receipt = (String[]) paid.args[2];
		assertEquals(Java.store_getAccountName(), receipt[1]);
		Java.store_purchase("full_game", "", ++nextId);
		assertEquals(2, answer(nextId).args[1]);
		Java.store_purchase("no_such_item", "", ++nextId);
		// An item the store does not know also answers 1.
		assertEquals(1, answer(nextId).args[1]);

		Java.store_queryInventory(++nextId);
		PurchaseInfo[] owned = (PurchaseInfo[]) answer(nextId).args[2];
		assertEquals(1, owned.length);
		assertEquals("full_game", owned[0].sku);
		// Inventory entries reuse the receipt: the token is receipt[0] and the signature is
		// receipt[1].
		assertEquals(receipt[0], owned[0].token);
		assertEquals(receipt[1], owned[0].signature);
		Java.store_consume("full_game", ++nextId);
		assertEquals(0, answer(nextId).args[1]);
	}

	@Test
	public void amazonWithoutAccountHasNoUser() {
		EngineStandIn.reset(null);
		Robolectric.buildActivity(AmazonBuildActivity.class).setup();
		GameHost.settle(50);

		// Without an Amazon account, the retrieval-failed flag is 1 and inventory queries answer
		// 1.
		assertEquals(1, Java.store_isAccountNameRetrievalFailed());
		assertEquals("", Java.store_getAccountName());
		Java.store_queryInventory(++nextId);
		assertEquals(1, answer(nextId).args[1]);
	}

	@Test
	public void noStoreAnswersAtOnce() {
		EngineStandIn.reset(null);
		Robolectric.buildActivity(StorelessBuildActivity.class).setup();

		assertEquals("NoStore", Java.store_getPlatform());
		assertEquals("", Java.store_getAccountName());
		Java.store_init("key", ++nextId);
		Java.store_querySkuInfo("a,b", ++nextId);
		Java.store_purchase("a", "payload", ++nextId);
		Java.store_queryInventory(++nextId);
		Java.store_consume("a", ++nextId);
		Java.store_checkLicense("key", ++nextId);
		// The six requests, from init to checkLicense, use ids nextId-5 to nextId. find does not
		// wait, so each no-store answer is recorded before its call returns.
		for (int id = nextId - 5; id <= nextId; id++)
			assertEquals(0, find(id).args[1]);
		// querySkuInfo (nextId-4) answers the split sku list, and queryInventory (nextId-2)
		// answers a null payload rather than an empty array.
		assertArrayEquals(new String[] { "a", "b" }, (String[]) find(nextId - 4).args[2]);
		assertNull(find(nextId - 2).args[2]);
	}
}
