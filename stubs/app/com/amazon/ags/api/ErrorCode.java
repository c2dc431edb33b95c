/*
 * Stand-in for Amazon GameCircle (not served by any public registry): why a request failed.
 */
package com.amazon.ags.api;

public enum ErrorCode {
	/** The client was released, or initialized without the feature. */
	SERVICE_NOT_READY,
	/** No achievement or leaderboard has the id. */
	DATA_VALIDATION_ERROR
}
