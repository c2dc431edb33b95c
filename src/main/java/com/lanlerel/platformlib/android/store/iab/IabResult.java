package com.lanlerel.platformlib.android.store.iab;

/**
 * Outcome of a billing operation: a Google Play billing response code (0 ok, 1 user cancelled,
 * 3 billing unavailable, 4 item unavailable, 6 error, 7 already owned, 8 not owned; the helper adds
 * -1003 for a purchase the billing service does not hold) and a message.
 */
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse()
	{
		return mResponse;
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
