/*
 * Stand-in for Amazon GameCircle (not served by any public registry): why the service is not ready.
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	/** Initialization failed, e.g. while an earlier client is still live. */
	CANNOT_INITIALIZE,
	/** No Amazon account is signed in on the device. */
	NOT_AUTHENTICATED
}
