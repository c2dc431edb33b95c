/*
 * Holds one owned purchase for callback payloads; GooglePlayService's queryInventory fills token
 * with the purchase's original JSON and signature with its signature.
 */
package com.lanlerel.platformlib.android.store;

import android.annotation.SuppressLint;

import java.util.Set;

public class PurchaseInfo
{
	// Product identifier
	public String sku;
	public String token;
	public String signature;

	public PurchaseInfo(String aSku, String aToken, String aSignature)
	{
		sku = aSku;
		token = aToken;
		signature = aSignature;
	}

	public void removePurchases(Set<String> purchaseList)
	{
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString()
	{
		// Formats all three fields in one line for logging.
		return String.format("PurchaseInfo [sku: %s, token: %s, signature: %s]", sku, token, signature);
	}
}
