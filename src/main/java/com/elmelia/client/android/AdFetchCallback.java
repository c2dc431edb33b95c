package com.elmelia.client.android;

/**
 * AdFetchWaitThread calls this once per fetch, whether it succeeded, failed or timed out.
 */
interface AdFetchCallback 
{
	void onFetchComplete(boolean completed, String adTypeName); //sending adFetchfailed info to AdLoader
}
