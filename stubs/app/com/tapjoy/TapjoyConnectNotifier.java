/*
 * Stand-in for the TapJoy SDK's connection notifier (not served by Maven).
 */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
