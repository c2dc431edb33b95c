/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any public registry): the app's receiver of the purchasing answers.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class PurchasingObserver {

	private final Context context;

	public PurchasingObserver(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}

	public abstract void onSdkAvailable(boolean isSandboxMode);

	public abstract void onGetUserIdResponse(GetUserIdResponse response);

	public abstract void onItemDataResponse(ItemDataResponse response);

	public abstract void onPurchaseResponse(PurchaseResponse response);

	public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
