/*
 * Stand-in for the Facebook SDK 3.x enum com.facebook.LoggingBehavior (only the value the app uses).
 */
package com.facebook;

public enum LoggingBehavior {
	REQUESTS
}
