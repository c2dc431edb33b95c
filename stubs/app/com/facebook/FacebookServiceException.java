/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.FacebookServiceException: an error answered
 * by the Graph service, carrying the request error.
 */
package com.facebook;

public class FacebookServiceException extends FacebookException {

	private final FacebookRequestError error;

	public FacebookServiceException(FacebookRequestError error, String message) {
		super(message);
		this.error = error;
	}

	public final FacebookRequestError getRequestError() {
		return error;
	}

	@Override
	public String toString() {
		return "{FacebookServiceException: " + error + "}";
	}
}
