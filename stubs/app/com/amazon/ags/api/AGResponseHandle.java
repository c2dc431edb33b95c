/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the handle of a request, whose answer
 * reaches the callback on the main thread.
 */
package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

public class AGResponseHandle<T extends RequestResponse> {

	private static final Handler main = new Handler(Looper.getMainLooper());

	private final T result;

	public AGResponseHandle(T result) {
		this.result = result;
	}

	public void setCallback(final AGResponseCallback<T> callback) {
		main.post(new Runnable() {
			public void run() {
				callback.onComplete(result);
			}
		});
	}
}
