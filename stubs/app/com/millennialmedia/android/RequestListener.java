/*
 * Stand-in for the Millennial Media SDK's request listener (not served by Maven).
 */
package com.millennialmedia.android;

public interface RequestListener {
	void MMAdOverlayClosed(MMAd ad);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException error);

	void onSingleTap(MMAd ad);
}
