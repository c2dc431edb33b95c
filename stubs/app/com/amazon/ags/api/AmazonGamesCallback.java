/*
 * Stand-in for Amazon GameCircle (not served by any public registry): what initialize reports to.
 */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady(AmazonGamesClient client);

	void onServiceNotReady(AmazonGamesStatus status);
}
