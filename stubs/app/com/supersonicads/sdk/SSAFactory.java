/*
 * Stand-in for the SuperSonic Ads SDK's factory (not served by Maven): one publisher per process.
 */
package com.supersonicads.sdk;

import android.app.Activity;

public final class SSAFactory {

	private static SSAPublisher publisher = null;

	private SSAFactory() {
	}

	public static synchronized SSAPublisher getPublisherInstance(Activity activity) {
		if (publisher == null)
			publisher = new SSAPublisher();
		return publisher;
	}
}
