/*
 * Declares the Java side of functions implemented in native code: pause and resume events, ad,
 * banner, rewarded and notification callbacks, and a generic callback.
 */
package com.lanlerel.platformlib.android.jni;

public class Native {
	static {
		// Runs once at class initialization, so the library loads before any native method here
		// can be called.
		System.loadLibrary("jnilib");
	}
	
	// EXTERNAL FUNCTIONS
	public static native void onPause();
	public static native void onResume();
	
	// AD MANAGER
	public static native void adCallback(String id, boolean show, boolean error, boolean finished, boolean received, int revenueType);
	public static native void bannerCallback(String id, boolean visible);
	public static native void rewardedCallback(String id, boolean payOut, boolean haveNetwork);
	
	// Notification
	public static native void notificationCallback(boolean isLaunched, String subtId, String smallContentIcon, String largeContentIcon, boolean haveNetwork);
	
	// INTERNAL CALLBACKS
	public static native void onCallback(int dataPtr, int eventCode, Object jData);
}
