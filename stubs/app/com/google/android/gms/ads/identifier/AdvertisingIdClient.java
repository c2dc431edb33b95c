/*
 * Stand-in for the advertising id client of Google Play services, which is not served by Maven.
 * The id is one the stand-in makes itself (a random UUID kept in the app's preferences, so it
 * stays stable), with limit-ad-tracking off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {

	private AdvertisingIdClient() {
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		synchronized (AdvertisingIdClient.class) {
			SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
			String id = prefs.getString("adid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("adid", id).commit();
			}
			return new Info(id, false);
		}
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
