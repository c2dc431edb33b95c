/*
 * Stand-in for the SuperSonic Ads SDK's offer-wall listener (not served by Maven).
 */
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
	boolean onOWAdCredited(int credits, int totalCredits, boolean flag);

	void onGetOWCreditsFailed(String error);

	void onOWGeneric(String name, String value);

	void onOWShowFail(String error);

	void onOWShowSuccess();
}
