/*
 * Stand-in for the AppLovin SDK's ad (not served by Maven).
 */
package com.applovin.sdk;

public class AppLovinAd {

	private final AppLovinAdSize size;

	AppLovinAd(AppLovinAdSize size) {
		this.size = size;
	}
}
