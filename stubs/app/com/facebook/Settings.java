/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Settings (only the members the app uses), plus
 * the Graph base URL setting: the system property facebook.graph.url, by default Facebook's.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Settings {

	static final String GRAPH_URL_PROPERTY = "facebook.graph.url";
	static final String GRAPH_URL_DEFAULT = "https://graph.facebook.com";

	private static final Set<LoggingBehavior> loggingBehaviors = Collections.synchronizedSet(new HashSet<LoggingBehavior>());

	private Settings() {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}

	public static void removeLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.remove(behavior);
	}

	public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
		return loggingBehaviors.contains(behavior);
	}

	/** Read on every request, so a run can point the SDK at another server at any time. */
	static String getGraphUrl() {
		return System.getProperty(GRAPH_URL_PROPERTY, GRAPH_URL_DEFAULT);
	}
}
