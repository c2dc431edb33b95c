/*
 * Stand-in for Google Play services' exception of the same name, which is not served by Maven.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

	private static final long serialVersionUID = 1L;

	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
