package com.lorlevex;

/**
 * Why a LorleVex interstitial failed to load.
 */
public class LorleVexError {

	/** No ad server is set, or it could not be reached or answered badly. */
	public static final int NETWORK_ERROR = 1;
	/** The server has no ad for the app key. */
	public static final int NO_FILL = 2;
	/** The ad's video could not be downloaded or cached. */
	public static final int VIDEO_DOWNLOAD_FAILED = 3;

	private final int mCode;
	private final String mMessage;

	public LorleVexError(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "LorleVexError " + mCode + ": " + mMessage;
	}
}
