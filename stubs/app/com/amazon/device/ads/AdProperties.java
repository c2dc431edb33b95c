/*
 * Stand-in for the Amazon Mobile Ads SDK's properties of a loaded ad (not served by Maven).
 */
package com.amazon.device.ads;

public class AdProperties {

	AdProperties() {
	}
}
