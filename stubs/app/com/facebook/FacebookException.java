/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.FacebookException (only the members the app
 * uses): the base of the SDK's errors.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException() {
	}

	public FacebookException(String message) {
		super(message);
	}

	public FacebookException(Throwable cause) {
		super(cause);
	}
}
