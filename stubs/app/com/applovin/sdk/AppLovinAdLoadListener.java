/*
 * Stand-in for the AppLovin SDK's ad load listener (not served by Maven).
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
