package com.elmelia.client.android;

import java.io.ByteArrayInputStream;

final class AdFetchWaitThread extends Thread
{
	private AdFetcher fetcher;

	AdFetchWaitThread(AdFetcher fetcher) 
	{
		this.fetcher = fetcher;
	}

	public final void run() 
	{
		try
		{
			// Fractional seconds are dropped before scaling, so 2.9 gives 2000 ms. A value below 1
			// gives 0, and join(0) waits with no limit.
			int timeout = ((int)fetcher.timeoutSeconds) * 1000;
			fetcher.thread.join(timeout);
			// Still false after the join means the fetch timed out or failed.
			if (!fetcher.fetched)
			{
				AdHelper.sendTracker(fetcher.adTypeName, Elmelia.MeasureType.ato);
			}
		}
		catch(InterruptedException ex)
		{
			Elmelia.Logger.debug(this,"Exception in class WaitThread: "+ Elmelia.stackTraceToString(ex) + ex);
		}

		finally 
		{
			if(this.fetcher.callback==null)
			{
				Elmelia.Logger.debugLong(this, "adEventlistener==null");
				Elmelia.Logger.debugLong(this, "adEventlistener==null");
			}
			else
			{
				Elmelia.Logger.debug(this, "adEventlistener<>null");
				Elmelia.Logger.debug(this, "adEventlistener<>null");
			}

			// This is in finally, so the callback runs even when the join is interrupted.
			fetcher.callback.onFetchComplete(fetcher.fetched, fetcher.adTypeName);

			if (fetcher.fetched) 
			{
				//success means no timeout, there may be other failures, so sending the response body to xml handler.
				new AdXmlParser()
				.parse(new ByteArrayInputStream( fetcher.responseBody.getBytes()), this.fetcher.xmlCallback); 
			}
		}
	}
}
