/*
 * Stand-in for Google Play services' GCM client, GoogleCloudMessaging (not served by Maven). It
 * registers this device with an id of its own making for the sender ids, and hands a message given
 * to deliverMessage to the app's GCM receiver as GCM does: a broadcast with action
 * com.google.android.c2dm.intent.RECEIVE to the app's package, which only holders of the app's
 * C2D_MESSAGE permission receive.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/** Registers the device for messages from the sender ids: a new id that names them. */
	public String register(String... senderIds) throws IOException {
		return "gcm-" + String.join(",", senderIds) + "-" + UUID.randomUUID();
	}

	/** Delivers a message with the given data to the app's receiver, as GCM would. */
	public static void deliverMessage(Context context, Bundle data) {
		String app = context.getPackageName();
		context.sendBroadcast(new Intent(ACTION_RECEIVE).addCategory(app).setPackage(app).putExtras(data),
				app + ".permission.C2D_MESSAGE");
	}
}
