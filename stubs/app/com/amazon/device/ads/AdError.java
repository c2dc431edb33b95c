/*
 * Stand-in for the Amazon Mobile Ads SDK's load error (not served by Maven).
 */
package com.amazon.device.ads;

public class AdError {

	private final String message;

	AdError(String message) {
		this.message = message;
	}
}
