package com.lanlerel.platformlib.android.store.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query returned: the owned purchases and, when asked for, the product details.
 */
public class Inventory
{
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory()
	{
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	/**
	 * Drops a purchase from this inventory only; the billing service is not told.
	 */
	public void erasePurchase(String sku)
	{
		mPurchaseMap.remove(sku);
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d)
	{
		mSkuMap.put(d.getSku(), d);
	}
}
