/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.FacebookRequestError: the error of a Graph
 * request, either answered by the service (code, type, message) or a failure to reach it.
 */
package com.facebook;

public final class FacebookRequestError {

	public static final int INVALID_ERROR_CODE = -1;

	private final int errorCode;
	private final String errorType;
	private final String errorMessage;
	private final FacebookException exception;

	/** An error answered by the service. */
	FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.exception = new FacebookServiceException(this, errorMessage);
	}

	/** The service could not be reached; the exception's cause is the I/O failure. */
	FacebookRequestError(FacebookException exception) {
		this.errorCode = INVALID_ERROR_CODE;
		this.errorType = null;
		this.errorMessage = exception.getMessage();
		this.exception = exception;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public FacebookException getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + errorCode + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}";
	}
}
