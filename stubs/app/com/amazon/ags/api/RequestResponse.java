/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the base of every answer: an error, or none.
 */
package com.amazon.ags.api;

public class RequestResponse {

	private final ErrorCode error;

	protected RequestResponse(ErrorCode error) {
		this.error = error;
	}

	public boolean isError() {
		return error != null;
	}

	public ErrorCode getError() {
		return error;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + (error == null ? "" : "(error " + error + ")");
	}
}
