package com.elmelia.ads.lw;

/**
 * The code and reason of an <ad type='error'> answer.
 */
class ErrorData {

	private String mErrorCode;
	private String mErrorMessage;

	ErrorData() {
	}

	String getErrorCode() {
		return mErrorCode;
	}

	void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	String getErrorMessage() {
		return mErrorMessage;
	}

	void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}
}
