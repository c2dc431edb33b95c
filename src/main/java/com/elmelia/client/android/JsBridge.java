/*
 * The bridge's constructor takes a JsCallback and stores no state.
 */
package com.elmelia.client.android;

final class JsBridge {
	public JsBridge(final JsCallback callbacks) {
	}
}
