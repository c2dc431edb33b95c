/*
 * Stand-in for the TapJoy SDK's full-screen ad notifier (not served by Maven).
 */
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
