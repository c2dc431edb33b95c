/*
 * Stand-in for the Millennial Media SDK's entry point (not served by Maven).
 */
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {

	static boolean initialized = false;

	private MMSDK() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}
}
