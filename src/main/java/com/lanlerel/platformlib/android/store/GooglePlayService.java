/*
 * Adapts Google Play in-app billing and license checking to the Store interface, and reports the
 * result of each asynchronous operation through a JNICallback as an integer status with an
 * optional payload. init creates and sets up the IabHelper. queryInventory then loads and caches
 * the owned-purchase Inventory, which consume and purchase need, and they keep it in step by
 * erasing or adding purchases. Billing calls are posted to the UI thread, and an
 * IllegalStateException from the busy helper is reported as -1. onActivityResult forwards results
 * to the helper once setup has succeeded, and onDestroy releases the helper and the license
 * checker.
 */
package com.lanlerel.platformlib.android.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.store.iab.IabHelper;
import com.lanlerel.platformlib.android.store.iab.IabResult;
import com.lanlerel.platformlib.android.store.iab.Inventory;
import com.lanlerel.platformlib.android.store.iab.Purchase;
import com.lanlerel.platformlib.android.store.iab.SkuDetails;
import com.lanlerel.platformlib.android.store.licensing.AESObfuscator;
import com.lanlerel.platformlib.android.store.licensing.LicenseChecker;
import com.lanlerel.platformlib.android.store.licensing.LicenseCheckerCallback;
import com.lanlerel.platformlib.android.store.licensing.ServerManagedPolicy;
import com.lanlerel.platformlib.android.utils.JNICallback;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayService extends PlatformLibService implements Store
{
	private final static String TAG = "GooglePlay";

	/**
	 * Set only in the successful setup callback; until then onActivityResult drops incoming
	 * results instead of forwarding them.
	 */
	boolean setupDone = false;
	IabHelper iabHelper;
	/**
	 * Cached owned purchases, null until the first successful queryInventory; consume and purchase
	 * report -2 while it is null, so queryInventory must run before them.
	 */
	Inventory inventory;
	/**
	 * Created lazily by the first checkLicense and reused by every later call.
	 */
	private LicenseChecker licenseChecker;

	/**
	 * Status passed to callbacks when the helper throws IllegalStateException because another
	 * asynchronous operation is still running.
	 */
	private static final int RESULT_ALREDY_IN_PROGRESS = -1;

	// Generate your own 20 random bytes, and put them here.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/**
	 * Checks if the user has a valid license on Google Play Store.
	 * The result is reported through the given callback.
	 */
	public void checkLicense(String baseGoogleLicenseKey, final JNICallback callback)
	{
		// Only the first call builds the checker, so a different license key passed on a later
		// call has no effect.
		if (licenseChecker == null)
		{
			// Try to use more data here. ANDROID_ID is a single point of attack.
			String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

			licenseChecker = new LicenseChecker(activity, new ServerManagedPolicy(activity, new AESObfuscator(SALT,
					activity.getPackageName(), deviceId)), baseGoogleLicenseKey);
		}

		// Callback statuses: 0 when allowed, 1 plus the policy reason when denied, 2 plus the
		// error code on an application error.
		licenseChecker.checkAccess(new LicenseCheckerCallback()
		{
			public void allow(int policyReason)
			{
				Log.d(TAG, "License verification passed");
				callback.call(0);
			}

			public void dontAllow(int policyReason)
			{
				Log.d(TAG, "License verification failed: " + policyReason);
				callback.call(1, policyReason);
			}

			public void applicationError(int errorCode)
			{
				callback.call(2, errorCode);
			}
		});
	}

	public void consume(final String sku, final JNICallback callback)
	{
		if (inventory == null)
		{
			Log.d(TAG, "consume. Inventory not initialized");
			callback.call(-2);
		} else
		{
			// Only purchases already in the cached inventory can be consumed; an unowned sku
			// reports 8 without contacting the store.
			final Purchase purchase = inventory.getPurchase(sku);
			if (purchase == null)
			{
				Log.d(TAG, "consume. SKU not found in inventory!");
				callback.call(8);
			} else
			{
				// The billing call is made on the UI thread, so this method returns before the
				// callback fires.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
							{
								public void onConsumeFinished(Purchase purchase, IabResult result)
								{
									if (result.isFailure())
									{
										Log.d(TAG, "consume failed. [" + sku + "] - " + result);
										// On failure the billing response code itself is passed on
										// as the status.
										callback.call(result.getResponse());
									} else
									{
										Log.d(TAG, "consume successful. [" + sku + "]");
										// Removing the consumed purchase from the cache lets the
										// same sku be bought again instead of being reported as
										// owned (7), and drops it from later queryInventory
										// results.
										inventory.erasePurchase(sku);
										callback.call(0);
									}
								}
							});
						} catch (IllegalStateException e)
						{
							// The IabHelper is busy at the moment.
							callback.call(RESULT_ALREDY_IN_PROGRESS);
						}
					}
				});
			}
		}
	}

	public String getAccountName()
	{
		// Returns the first Google account's name, or an empty string when the device has none.
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
		return 0 < accounts.length ? accounts[0].name : "";
	}

	public String getPlatform()
	{
		return "GooglePlay";
	}

	public String getServiceType()
	{
		return "STORE";
	}

	public void init(String publicKey, final JNICallback callback)
	{
		// An existing helper is treated as initialized and 0 is reported at once, without waiting
		// for any setup still in progress.
		if (iabHelper != null)
		{
			callback.call(0);
		} else
		{
			iabHelper = new IabHelper(activity, publicKey);

			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess())
					{
						// Oh noes, there was a problem.
						Log.d(TAG, "Init failed.");
						// Clearing the helper on failure lets a later init call build a new one
						// and retry setup.
						iabHelper = null;
						callback.call(1);
					} else
					{
						// Great, setup is successful. We are set!
						Log.d(TAG, "Init successful.");
						setupDone = true;
						callback.call(0);
					}
				}
			});
		}
	}

	public boolean isAccountNameRetrievalFailed()
	{
		// No retrieval failure is tracked here, so this is constantly false.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (setupDone)
			iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (iabHelper != null)
			iabHelper.dispose();
		if (licenseChecker != null)
			licenseChecker.onDestroy();
	}

	@Override
	public void openStorePage(String packageId)
	{
		try
		{
			// Tries the store app's market scheme first; if no activity handles it, the catch
			// opens the same page on the web.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
		} catch (ActivityNotFoundException anfe)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ packageId)));
		}
	}

	public void purchase(final String sku, final String developerPayload, final JNICallback callback)
	{
		if (inventory == null)
		{
			Log.d(TAG, "purchase. Inventory not initialized");
			callback.call(-2);
		} else
		{
			Purchase purchase = inventory.getPurchase(sku);
			// An owned sku is not bought again: status 7 carries the existing purchase's original
			// JSON and signature so the caller can still use it.
			if (purchase != null)
			{
				Log.d(TAG, "purchase. Item already owned, cant purchase");
				callback.call(7,
						new String[] { purchase.getOriginalJson(), purchase.getSignature() });
			} else
			{
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							// 10101 is the request code for the purchase flow, whose result comes
							// back through onActivityResult; the developer payload is passed as
							// the last argument.
							iabHelper.launchPurchaseFlow(activity, sku, 10101, new IabHelper.OnIabPurchaseFinishedListener()
							{
								public void onIabPurchaseFinished(IabResult result, Purchase purchase)
								{
									if (result.isFailure())
									{
										Log.d(TAG, "purchase failed. [" + sku + "] - " + result);
										callback.call(result.getResponse());
									} else
									{
										Log.d(TAG, "purchase successful. [" + sku + "]");
										// Caching the new purchase lets consume find it and makes
										// a repeat purchase of the same sku report 7.
										inventory.addPurchase(purchase);
										callback.call(0, new String[] {
												purchase.getOriginalJson(), purchase.getSignature() });
									}
								}
							}, developerPayload);
						} catch (IllegalStateException e)
						{
							callback.call(RESULT_ALREDY_IN_PROGRESS);
						}
					}
				});
			}
		}
	}

	public void queryInventory(final JNICallback callback)
	{
		// Once set, the cache is returned without contacting the store; nothing in this class
		// resets inventory to null, so later calls never refresh it.
		if (inventory != null)
		{
			Log.d(TAG, "queryInventory returning existing inventory.");
			List<String> skus = inventory.getAllOwnedSkus();
			// Each owned sku becomes a PurchaseInfo whose token field holds the purchase's
			// original JSON.
			PurchaseInfo[] purchases = new PurchaseInfo[skus.size()];
			for (int i = 0; i < purchases.length; ++i)
			{
				Purchase purchase = inventory.getPurchase(skus.get(i));
				purchases[i] = new PurchaseInfo(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature());
			}

			callback.call(0, purchases);
		} else
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						// false asks only for owned purchases, without SKU details.
						iabHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener()
						{
							public void onQueryInventoryFinished(IabResult result, Inventory inv)
							{
								if (result.isFailure())
								{
									Log.d(TAG, "queryInventory failed." + result);
									callback.call(result.getResponse());
								} else
								{
									// Storing the result here is what enables consume and
									// purchase.
									inventory = inv;
									Log.d(TAG, "queryInventory successful.");
									List<String> skus = inventory.getAllOwnedSkus();
									PurchaseInfo[] purchases = new PurchaseInfo[skus.size()];
									for (int i = 0; i < purchases.length; ++i)
									{
										Purchase purchase = inventory.getPurchase(skus.get(i));
										purchases[i] = new PurchaseInfo(purchase.getSku(), purchase.getOriginalJson(),
												purchase.getSignature());
									}

									callback.call(0, purchases);
								}
							}
						});
					} catch (IllegalStateException e)
					{
						callback.call(RESULT_ALREDY_IN_PROGRESS);
					}
				}
			});
		}
	}

	public void querySkuInfo(final String[] skus, final JNICallback callback)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Copies the requested ids into the list form the helper's query takes.
				List<String> skuList = new ArrayList<String>();

				for (String sku : skus)
					skuList.add(sku);

				try
				{
					// true requests details for the listed skus along with the inventory.
					iabHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener()
					{
						public void onQueryInventoryFinished(IabResult result, Inventory inv)
						{
							if (result.isFailure())
							{
								Log.d(TAG, "querySkuInfo failed: " + result);
								callback.call(result.getResponse());
							} else
							{
								List<SkuInfo> info = new ArrayList<SkuInfo>();
								// Ids with no details are skipped, so the result can be shorter
								// than the request and keeps the request order; for example, three
								// ids with one unknown yield two SkuInfo entries.
								for (int i = 0; i < skus.length; ++i)
								{
									SkuDetails sku = inv.getSkuDetails(skus[i]);
									if (sku != null)
										info.add(new SkuInfo(sku.getSku(), sku.getPrice(), sku.getType(), sku.getTitle(), sku
												.getDescription(), sku.getIsoPrice(), sku.getIsoCurrency()));
								}

								Log.d(TAG, "querySkuInfo successful.");
								// The payload is an Object array whose elements are SkuInfo
								// instances.
								callback.call(0, info.toArray());
							}
						}
					});
				} catch (IllegalStateException e)
				{
					callback.call(RESULT_ALREDY_IN_PROGRESS);
				}
			}
		});
	}
}
