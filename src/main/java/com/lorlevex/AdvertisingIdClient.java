package com.lorlevex;

import android.content.Context;

/**
 * The LorleVex SDK's access to the device's advertising id; it hands on to Google Play services'
 * client. Blocking: call it off the main thread.
 */
public class AdvertisingIdClient {

	public static com.google.android.gms.ads.identifier.AdvertisingIdClient.Info getAdvertisingIdInfo(Context context)
			throws Exception {
		return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
	}
}
