/*
 * Stand-in for the Facebook SDK 3.x enum com.facebook.HttpMethod.
 */
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
