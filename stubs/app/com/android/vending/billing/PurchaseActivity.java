/*
 * Stand-in for Google Play's purchase screen, which is not here: it asks the billing stand-in to
 * charge the account for the sku and finishes with the outcome as its activity result.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		try {
			Object[] outcome = InAppBillingService.bind(this).pay(request.getStringExtra(InAppBillingService.EXTRA_SKU),
					request.getStringExtra(InAppBillingService.EXTRA_PAYLOAD));
			setResult((Integer) outcome[0], (Intent) outcome[1]);
		} catch (Exception e) {
			setResult(RESULT_CANCELED, new Intent().putExtra(InAppBillingService.RESPONSE_CODE, 6));
		}
		finish();
	}
}
