/*
 * Shows an alert dialog with up to three buttons and reports the user's choice through a
 * JNICallback as one integer: 0 for the first button, 1 for the second, 2 for the third and 3 when
 * the dialog is cancelled. The builder is configured on the calling thread, and only creating and
 * showing the dialog is posted to the activity's UI thread.
 */
package com.lanlerel.platformlib.android.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanlerel.platformlib.android.PlatformLibService;

public class AlertBoxService extends PlatformLibService {
	
	@Override
	public String getServiceType() {
		return "ALERTBOX";
	}
	
	public void show(final int cancelable, final String title, final String text, final String btn1, final String btn2, final String btn3, final JNICallback callback) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													callback.call(0);
												}
		});
		// The second and third buttons are added only for a non-null, non-empty label, so passing
		// null or "" for both gives a one-button dialog.
		if (btn2 != null && btn2.length() != 0)
			builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														callback.call(1);
													}
		});
		if (btn3 != null && btn3.length() != 0)
			builder.setNeutralButton(btn3, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														callback.call(2);
													}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(DialogInterface dialog) {
													callback.call(3);
												}
		});
		builder.setCancelable(cancelable == 0);
		
		//create AlertDialog in UI thread
		activity.runOnUiThread(new Runnable() {
			public void run() {
				builder.create().show();
			}
		});
	}
}
