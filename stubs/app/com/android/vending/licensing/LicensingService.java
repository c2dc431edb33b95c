/*
 * Stand-in for Google Play's licensing server (reached through the Play Store app), which is not
 * here. It always refuses: every check is answered NOT_LICENSED, with the response data unsigned.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class LicensingService {

	/** The server's answer codes. */
	public static final int LICENSED = 0x0;
	public static final int NOT_LICENSED = 0x1;

	/** Receives the server's answer: its code, the response data and their signature (or null). */
	public interface ResultListener {
		void verifyLicense(int responseCode, String signedData, String signature);
	}

	private final Context context;

	private LicensingService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LicensingService bind(Context context) {
		return new LicensingService(context);
	}

	/** Answers from a worker thread, as the server's answer arrives off the caller's thread. */
	public void checkLicense(final long nonce, final String packageName, final ResultListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int versionCode = 0;
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
					versionCode = info.versionCode;
				} catch (Exception e) {
					// an unknown package is refused like any other
				}
				listener.verifyLicense(NOT_LICENSED, NOT_LICENSED + "|" + nonce + "|" + packageName + "|" + versionCode
						+ "||" + System.currentTimeMillis(), null);
			}
		}).start();
	}
}
