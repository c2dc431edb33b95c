/*
 * Stand-in for the AdMob SDK's ad request (Google Play services ads), which is not served by
 * Maven. A request carries nothing here; it is built with its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** The error code an ad listener gets when the network has no ad to fill the request. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
