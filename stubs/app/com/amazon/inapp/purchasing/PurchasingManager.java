/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any public registry): the purchasing
 * client. It holds the catalogue (store/catalogue.tsv on the class path) and the entitlements of the
 * device's Amazon account (an Android account of type com.amazon.account, whose user id it derives
 * from the account name), in memory for the life of the application, and answers each request on
 * the main thread to the registered observer. It answers unpaid: a purchase FAILS unless a test's own
 * call to setNextPurchasePaid came first. A paid ENTITLED item stays owned and is listed by purchase
 * updates; a paid CONSUMABLE item is not kept.
 */
package com.amazon.inapp.purchasing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanlerel.standins.DataFile;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

	private static final Handler main = new Handler(Looper.getMainLooper());
	private static Context application;
	private static PurchasingObserver observer;
	private static Map<String, Item> catalogue = new LinkedHashMap<String, Item>();
	/** sku to receipt of the account's entitlements */
	private static Map<String, Receipt> entitled = new LinkedHashMap<String, Receipt>();
	private static boolean nextPurchasePaid = false;
	private static int requests = 0;

	private PurchasingManager() {
	}

	/** Registers the observer; onSdkAvailable follows on the main thread. */
	public static synchronized void registerObserver(PurchasingObserver purchasingObserver) {
		Context app = purchasingObserver.getContext().getApplicationContext();
		if (app != application) {
			application = app;
			catalogue = readCatalogue();
			entitled = new LinkedHashMap<String, Receipt>();
			nextPurchasePaid = false;
		}
		observer = purchasingObserver;
		final PurchasingObserver o = observer;
		main.post(new Runnable() {
			public void run() {
				o.onSdkAvailable(true);
			}
		});
	}

	/** A test's own call: the next purchase is paid. */
	public static synchronized void setNextPurchasePaid() {
		nextPurchasePaid = true;
	}

	public static synchronized String initiateGetUserIdRequest() {
		final String id = nextRequestId();
		String userId = userId();
		final GetUserIdResponse response = new GetUserIdResponse(id, userId == null
				? GetUserIdResponse.GetUserIdRequestStatus.FAILED : GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL,
				userId);
		final PurchasingObserver o = observer;
		main.post(new Runnable() {
			public void run() {
				o.onGetUserIdResponse(response);
			}
		});
		return id;
	}

	public static synchronized String initiateItemDataRequest(Set<String> skus) {
		final String id = nextRequestId();
		Map<String, Item> items = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (catalogue.containsKey(sku))
				items.put(sku, catalogue.get(sku));
			else
				unavailable.add(sku);
		}
		final ItemDataResponse response = new ItemDataResponse(id, unavailable.isEmpty()
				? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, items, unavailable);
		final PurchasingObserver o = observer;
		main.post(new Runnable() {
			public void run() {
				o.onItemDataResponse(response);
			}
		});
		return id;
	}

	/** Lists the entitlements from the offset on, all in one page. FAILED without an Amazon account. */
	public static synchronized String initiatePurchaseUpdatesRequest(Offset offset) {
		final String id = nextRequestId();
		String userId = userId();
		Set<Receipt> receipts = new HashSet<Receipt>();
		int position = 0;
		for (Receipt receipt : entitled.values())
			if (position++ >= offset.position)
				receipts.add(receipt);
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(id, userId == null
				? PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED
				: PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, userId,
				userId == null ? new HashSet<Receipt>() : receipts, new HashSet<String>(), new Offset(entitled.size()), false);
		final PurchasingObserver o = observer;
		main.post(new Runnable() {
			public void run() {
				o.onPurchaseUpdatesResponse(response);
			}
		});
		return id;
	}

	public static synchronized String initiatePurchaseRequest(String sku) {
		final String id = nextRequestId();
		String userId = userId();
		Item item = catalogue.get(sku);
		PurchaseResponse.PurchaseRequestStatus status;
		Receipt receipt = null;
		if (item == null)
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (entitled.containsKey(sku))
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		else if (userId == null || !nextPurchasePaid)
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		else {
			nextPurchasePaid = false;
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku, item.getItemType(), UUID.randomUUID().toString());
			if (item.getItemType() != Item.ItemType.CONSUMABLE)
				entitled.put(sku, receipt);
		}
		final PurchaseResponse response = new PurchaseResponse(id, status, userId, receipt);
		final PurchasingObserver o = observer;
		main.post(new Runnable() {
			public void run() {
				o.onPurchaseResponse(response);
			}
		});
		return id;
	}

	private static String nextRequestId() {
		return "request-" + (++requests);
	}

	private static String userId() {
		Account[] accounts = AccountManager.get(application).getAccountsByType("com.amazon.account");
		if (accounts.length == 0)
			return null;
		return "amzn1.account." + UUID.nameUUIDFromBytes(accounts[0].name.getBytes()).toString().replace("-", "");
	}

	private static Map<String, Item> readCatalogue() {
		Map<String, Item> items = new LinkedHashMap<String, Item>();
		for (String[] f : DataFile.rows("store/catalogue.tsv")) {
			if (f.length < 6)
				continue;
			NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
			format.setCurrency(Currency.getInstance(f[4]));
			items.put(f[0], new Item(f[0], Item.ItemType.valueOf(f[5]), format.format(Double.parseDouble(f[3])), f[1], f[2]));
		}
		return items;
	}
}
