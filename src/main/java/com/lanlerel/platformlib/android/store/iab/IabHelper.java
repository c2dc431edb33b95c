/*
 * Drives Google Play in-app billing: startSetup must succeed before launchPurchaseFlow,
 * queryInventoryAsync or consumeAsync, each of which otherwise throws. The shared mAsyncInProgress
 * flag, set by flagStartAsync and cleared by flagEndAsync, lets only one operation run at a time.
 * Worker operations clear it through finish on the main looper, while a purchase keeps it set
 * until handleActivityResult or an immediate error response. dispose drops the service and the
 * pending purchase listener, and finish then skips any report still queued.
 */
package com.lanlerel.platformlib.android.store.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's billing service. Setup, queries and consumption run on a worker thread and
 * report to their listener on the main thread; a purchase starts the store's purchase screen and
 * ends in handleActivityResult. One async operation runs at a time: starting another meanwhile
 * throws IllegalStateException. A purchase the purchase screen reports counts only when the billing
 * service holds it with that JSON and signature; it is handed over with both, unchanged, for the
 * caller or its server to check against the public key.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/**
	 * Not a billing service code: handleActivityResult reports it when the returned JSON and
	 * signature match no pair the service lists as owned.
	 */
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	private static final String TAG = "IabHelper";

	Context mContext;
	String mSignatureBase64;
	/**
	 * Set only when setup gets response 0, and dispose nulls it; the async methods copy it to a
	 * final local before starting their thread, so clearing it later does not affect a running
	 * query.
	 */
	InAppBillingService mService;
	boolean mSetupDone = false;
	boolean mDisposed = false;
	/**
	 * Written only under the synchronized flag methods; a second start while this is true throws
	 * and names the operation already running.
	 */
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Request code and listener of the purchase in flight; handleActivityResult takes a result
	 * only when the code matches and the listener is still set.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Binds the billing service and asks whether it bills this app: success, or the service's
	 * response (3 when billing is unavailable).
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		if (mSetupDone)
			throw new IllegalStateException("IAB helper is already set up.");
		flagStartAsync("setup");
		new Thread(new Runnable()
		{
			public void run()
			{
				InAppBillingService service = InAppBillingService.bind(mContext);
				int response = service.isBillingSupported(mContext.getPackageName());
				// On any other response the service is not kept and mSetupDone stays false, so
				// later operations keep throwing. The listener still gets the code, and a null
				// listener still lets finish clear the flag.
				if (response == BILLING_RESPONSE_RESULT_OK)
				{
					mService = service;
					mSetupDone = true;
				}
				finish(listener == null ? null : new Runnable()
				{
					public void run()
					{
						listener.onIabSetupFinished(new IabResult(response, "Setup"));
					}
				});
			}
		}).start();
	}

	public void dispose()
	{
		mSetupDone = false;
		mDisposed = true;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData)
	{
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		// The buy intent is fetched on the calling thread; a nonzero response clears the flag at
		// once and reports directly to the listener, not through finish.
		Bundle buyIntentBundle = mService.getBuyIntent(mContext.getPackageName(), sku, extraData);
		int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			Log.d(TAG, "Unable to buy item, Error response: " + response);
			flagEndAsync();
			if (listener != null)
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult((Intent) buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
	}

	/**
	 * Ends a purchase started by launchPurchaseFlow. Returns false for results of other requests.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes, or no pending listener (none started, already handled, or
		// disposed), return false and leave the flag as it is. Because dispose clears the listener
		// along with mService, the service is non-null past this check.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The flag clears before any outcome is known, so every matched result frees the helper
		// for the next operation.
		flagEndAsync();

		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		// For example, resultCode RESULT_CANCELED with response 0 is reported as 1; a nonzero
		// response such as 7 passes through unchanged, whatever the result code.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK)
		{
			if (response == BILLING_RESPONSE_RESULT_OK)
				response = BILLING_RESPONSE_RESULT_USER_CANCELED;
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
			return true;
		}
		String json = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
		boolean held = false;
		// The pair must equal one the billing service itself lists as owned; with an empty list,
		// held stays false and the listener gets -1003 and no purchase.
		for (String[] p : mService.getPurchases())
			held |= p[0].equals(json) && p[1].equals(signature);
		if (!held)
		{
			Log.d(TAG, "Purchase not held by the billing service: " + json);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Unverified purchase"), null);
			return true;
		}
		try
		{
			// Purchase throws when the JSON does not parse or lacks productId; that is reported as
			// 6 with no purchase.
			Purchase purchase = new Purchase(json, signature);
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
		} catch (Exception e)
		{
			Log.d(TAG, "Failed to parse purchase data: " + e);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data"), null);
		}
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener)
	{
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		final InAppBillingService service = mService;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Any exception, such as one malformed purchase or detail entry, drops everything
				// gathered so far: the listener gets 6 and a null inventory.
				final Inventory inv = new Inventory();
				int response = BILLING_RESPONSE_RESULT_OK;
				try
				{
					for (String[] p : service.getPurchases())
						inv.addPurchase(new Purchase(p[0], p[1]));
					if (querySkuDetails)
						for (String details : service.getSkuDetails(moreSkus == null ? new ArrayList<String>() : moreSkus))
							inv.addSkuDetails(new SkuDetails(details));
				} catch (Exception e)
				{
					Log.d(TAG, "Inventory query failed: " + e);
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				final IabResult result = new IabResult(response, "Inventory refresh");
				finish(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		checkSetupDone("consume");
		flagStartAsync("consume");
		final InAppBillingService service = mService;
		new Thread(new Runnable()
		{
			public void run()
			{
				int response;
				// The code that consumePurchase returns is reported as is; an exception becomes 6.
				// The token is empty when the purchase JSON had none.
				try
				{
					response = service.consumePurchase(purchase.getToken());
				} catch (Exception e)
				{
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
				finish(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	void checkSetupDone(String operation)
	{
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	synchronized void flagStartAsync(String operation)
	{
		if (mAsyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation(" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	synchronized void flagEndAsync()
	{
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	/** Ends the async operation and reports on the main thread, unless the helper was disposed. */
	void finish(final Runnable report)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// The flag clears before the report runs, so a listener may start its next
				// operation from inside its callback; after dispose, only the report is skipped.
				flagEndAsync();
				if (report != null && !mDisposed)
					report.run();
			}
		});
	}
}
