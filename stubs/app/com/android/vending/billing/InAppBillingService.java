/*
 * Stand-in for Google Play's in-app billing service (the Play Store app's side of billing), which is
 * not here. It holds the catalogue (store/catalogue.tsv on the class path) and the purchases of the
 * device's Google account, in memory for the life of the application. A device without a Google
 * account has no billing (3). It answers unpaid: a purchase ends unpaid (1) unless a test's own call
 * to setNextPurchasePaid came first; a paid purchase is owned, with its JSON and a signature, until
 * it is consumed. No key is made: the signature is a SHA-256 digest of the JSON in Base64, which no
 * public key verifies.
 */
package com.android.vending.billing;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlerel.standins.DataFile;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String EXTRA_SKU = "sku";
	static final String EXTRA_PAYLOAD = "developerPayload";

	private static Context application;
	private static InAppBillingService current;

	private final Context context;
	/** sku to {title, description, price, currency} */
	private final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	/** sku to {purchase JSON, signature} of what the account owns */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private boolean nextPurchasePaid = false;

	private InAppBillingService(Context context) {
		this.context = context;
		for (String[] f : DataFile.rows("store/catalogue.tsv"))
			if (f.length >= 5)
				catalogue.put(f[0], new String[] { f[1], f[2], f[3], f[4] });
	}

	/** Connects to the billing service of this device; its state lives as long as the application. */
	public static synchronized InAppBillingService bind(Context context) {
		Context app = context.getApplicationContext();
		if (app != application || current == null) {
			application = app;
			current = new InAppBillingService(app);
		}
		return current;
	}

	/** A test's own call: the next purchase is paid. */
	public static void setNextPurchasePaid(Context context) {
		InAppBillingService service = bind(context);
		synchronized (service) {
			service.nextPurchasePaid = true;
		}
	}

	/** 0 when the device has a Google account, 3 (billing unavailable) otherwise. */
	public synchronized int isBillingSupported(String packageName) {
		return AccountManager.get(context).getAccountsByType("com.google").length > 0 ? 0 : 3;
	}

	/** The details of the known skus among the given ones, as JSON. */
	public synchronized List<String> getSkuDetails(List<String> skus) throws JSONException {
		List<String> details = new ArrayList<String>();
		for (String sku : skus) {
			String[] p = catalogue.get(sku);
			if (p == null)
				continue;
			NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
			format.setCurrency(Currency.getInstance(p[3]));
			double amount = Double.parseDouble(p[2]);
			details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("title", p[0])
					.put("description", p[1]).put("price", format.format(amount))
					.put("price_amount_micros", Math.round(amount * 1000000)).put("price_currency_code", p[3])
					.toString());
		}
		return details;
	}

	/** What the account owns: {purchase JSON, signature} each. */
	public synchronized List<String[]> getPurchases() {
		return new ArrayList<String[]>(owned.values());
	}

	/** RESPONSE_CODE 0 with the purchase screen's Intent in BUY_INTENT; 4 for an unknown sku, 7 if owned. */
	public synchronized Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
		Bundle answer = new Bundle();
		if (!catalogue.containsKey(sku))
			answer.putInt(RESPONSE_CODE, 4);
		else if (owned.containsKey(sku))
			answer.putInt(RESPONSE_CODE, 7);
		else {
			answer.putInt(RESPONSE_CODE, 0);
			answer.putParcelable(BUY_INTENT, new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku)
					.putExtra(EXTRA_PAYLOAD, developerPayload));
		}
		return answer;
	}

	/** 0 and the purchase is no longer owned, or 8 when no owned purchase has the token. */
	public synchronized int consumePurchase(String purchaseToken) throws JSONException {
		for (Map.Entry<String, String[]> e : owned.entrySet())
			if (new JSONObject(e.getValue()[0]).getString("purchaseToken").equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		return 8;
	}

	/** The purchase screen's outcome: the activity result code and its data. */
	synchronized Object[] pay(String sku, String developerPayload) throws Exception {
		Intent data = new Intent();
		if (owned.containsKey(sku) || !catalogue.containsKey(sku))
			return new Object[] { Activity.RESULT_CANCELED, data.putExtra(RESPONSE_CODE, owned.containsKey(sku) ? 7 : 4) };
		if (!nextPurchasePaid)
			return new Object[] { Activity.RESULT_CANCELED, data.putExtra(RESPONSE_CODE, 1) };
		nextPurchasePaid = false;
		String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
				.put("packageName", context.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString())
				.toString();
		String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")),
				Base64.NO_WRAP);
		owned.put(sku, new String[] { json, signature });
		return new Object[] { Activity.RESULT_OK,
				data.putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, json).putExtra(INAPP_DATA_SIGNATURE, signature) };
	}
}
