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
		boolean fetched = false;
		try
		{
			// Scaled before truncating, so 2.9 gives 2900 ms.
			long timeout = (long)(fetcher.timeoutSeconds * 1000);
			fetcher.thread.join(timeout);
			// Read once: a fetch that ends after the join still counts as timed out.
			fetched = fetcher.fetched;
			if (!fetched)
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
			if (fetcher.callback != null)
				fetcher.callback.onFetchComplete(fetched, fetcher.adTypeName);

			if (fetched) 
			{
				//success means no timeout, there may be other failures, so sending the response body to xml handler.
				new AdXmlParser()
				.parse(new ByteArrayInputStream( fetcher.responseBody.getBytes()), this.fetcher.xmlCallback); 
			}
		}
	}
}
