/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any public registry): the receipt of a purchase.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {

	private final String sku;
	private final Item.ItemType itemType;
	private final String purchaseToken;

	Receipt(String sku, Item.ItemType itemType, String purchaseToken) {
		this.sku = sku;
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	@Override
	public String toString() {
		return "Receipt(" + sku + ", " + itemType + ", " + purchaseToken + ")";
	}
}
