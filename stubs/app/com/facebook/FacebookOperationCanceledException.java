/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.FacebookOperationCanceledException: the user
 * closed a sign-in or dialog without finishing it.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
		super("Operation canceled");
	}
}
