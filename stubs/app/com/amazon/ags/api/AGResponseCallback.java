/*
 * Stand-in for Amazon GameCircle (not served by any public registry): receives the answer to a request.
 */
package com.amazon.ags.api;

public interface AGResponseCallback<T extends RequestResponse> {
	void onComplete(T result);
}
