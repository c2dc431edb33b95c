/*
 * Store-independent contract implemented by GooglePlayService and NoStoreService; asynchronous
 * results come back through a JNICallback status, where 0 means success in both implementations.
 */
package com.lanlerel.platformlib.android.store;

import com.lanlerel.platformlib.android.utils.JNICallback;

public interface Store
{
	public String getAccountName();

	public boolean isAccountNameRetrievalFailed();

	public void init(String publicKey, JNICallback callback);

	/**
	 * GooglePlayService passes the second argument to the purchase flow as the developer payload.
	 */
	public void purchase(String id, String productToken, JNICallback callback);

	public void consume(String id, JNICallback callback);

	public void queryInventory(JNICallback callback);

	/**
	 * The Google Play implementation returns SkuInfo objects; the stub echoes the ids back.
	 */
	public void querySkuInfo(String[] ids, JNICallback callback);

	public void checkLicense(String publicKey, JNICallback callnack);

	public String getPlatform();

	public void openStorePage(String packageId);
}
