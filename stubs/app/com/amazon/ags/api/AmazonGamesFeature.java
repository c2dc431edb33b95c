/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the features a client is initialized with.
 */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	Achievements, Leaderboards, Whispersync
}
