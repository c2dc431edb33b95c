/*
 * Stand-in for Google Play's purchase screen, which is not here: a Buy button for the sku; a tap
 * asks the billing stand-in to charge the account and finishes with the outcome as its activity
 * result.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent request = getIntent();
		Button buy = new Button(this);
		buy.setText("Buy " + request.getStringExtra(InAppBillingService.EXTRA_SKU));
		buy.setTag("buy");
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Object[] outcome = InAppBillingService.bind(PurchaseActivity.this).pay(request.getStringExtra(InAppBillingService.EXTRA_SKU),
							request.getStringExtra(InAppBillingService.EXTRA_PAYLOAD));
					setResult((Integer) outcome[0], (Intent) outcome[1]);
				} catch (Exception e) {
					setResult(RESULT_CANCELED, new Intent().putExtra(InAppBillingService.RESPONSE_CODE, 6));
				}
				finish();
			}
		});
		setContentView(buy);
	}
}
