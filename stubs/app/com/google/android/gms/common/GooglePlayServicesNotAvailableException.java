/*
 * Stand-in for Google Play services' exception of the same name, which is not served by Maven.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public GooglePlayServicesNotAvailableException(String message) {
		super(message);
	}
}
