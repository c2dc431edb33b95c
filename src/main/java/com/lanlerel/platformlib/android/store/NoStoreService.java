/*
 * Stub Store for builds without a store: every asynchronous method calls back with 0 at once on
 * the calling thread, with no billing or license check, and openStorePage does nothing.
 */
package com.lanlerel.platformlib.android.store;

import android.os.Bundle;

import com.lanlerel.platformlib.android.PlatformLibService;
import com.lanlerel.platformlib.android.utils.JNICallback;

public class NoStoreService extends PlatformLibService implements Store
{
	private final static String TAG = "NoStore";

	@Override
	public void onCreate(Bundle aSavedInstanceState)
	{
		super.onCreate(aSavedInstanceState);
	}

	public void checkLicense(String baseGoogleLicenseKey, JNICallback callback)
	{
		callback.call(0);
	}

	public void consume(String sku, JNICallback callback)
	{
		callback.call(0);
	}

	public String getAccountName()
	{
		// No account is available, so an empty name is returned.
		return "";
	}

	public String getPlatform()
	{
		return "NoStore";
	}

	public String getServiceType()
	{
		return "STORE";
	}

	public void init(String publicKey, JNICallback callback)
	{
		callback.call(0);
	}

	public boolean isAccountNameRetrievalFailed()
	{
		return false;
	}

	@Override
	public void openStorePage(String packageId)
	{

	}

	public void purchase(String sku, String developerPayload, JNICallback callback)
	{
		callback.call(0);
	}

	public void queryInventory(final JNICallback callback)
	{
		// Reports success with no payload, unlike the Google Play version's PurchaseInfo array.
		callback.call(0);
	}

	public void querySkuInfo(final String[] skus, JNICallback callback)
	{
		// Echoes the requested ids back as the payload instead of SkuInfo objects.
		callback.call(0, skus);
	}
}
