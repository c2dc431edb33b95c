package com.elmelia.client.android;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * Builds an ad request URL from the ad object's type, the API key and device details, then fetches
 * it on a worker thread. fetchAdsFromServer starts two threads: the worker, which runs run(), and
 * an AdFetchWaitThread, which joins the worker for at most the timeout. The two threads share
 * fetched, responseBody and thread. The waiter reads fetched once after the join and passes
 * responseBody to AdXmlParser only when it is true.
 */
final class AdFetcher implements Runnable
{
	/**
	 * Holds the parsed form of the request string, or null if it was malformed; run builds its
	 * request from requestUrl instead.
	 */
	private URL url;
	private String requestUrl;
	/**
	 * Fractional seconds are allowed; the waiter multiplies by 1000 before joining.
	 */
	double timeoutSeconds;
	String responseBody = null;
	Thread thread; 
	/**
	 * Volatile because the waiter thread reads it. responseBody is written before this turns true,
	 * so a waiter that sees true also sees the body.
	 */
	volatile boolean fetched;
	AdFetchCallback callback;
	AdXmlCallback xmlCallback;
	String adTypeName;
	private HttpResponse response;

	AdFetcher(VDOAdObject adObject, double timeoutSeconds, String apiKey, int locBot, String bannerSize, AdFetchCallback callback,AdXmlCallback xmlCallback)
	{
		this.timeoutSeconds = timeoutSeconds;
		this.callback=callback;
		
		if(callback==null)
		{
			Elmelia.Logger.debugLong(this, "this.adEventlistener ==null");
			Elmelia.Logger.debugLong(this, "this.adEventlistener ==null");
		}
		else
		{
			Elmelia.Logger.debug(this, "this.adEventlistener <>null");
			Elmelia.Logger.debug(this, "this.adEventlistener <>null");
		}

		this.xmlCallback = xmlCallback;

		AdHelper.initUrls();

		
		String strURL = AdHelper.adFetchUrl;		
		// Any type other than banner or in-app video keeps this default format name.
		adTypeName = "preappvideo";

		if(adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
		{
			adTypeName = "vdobanner";
			new String(bannerSize);
		}

		else if(adObject.returnAdtypeForObject() == VDO.AD_TYPE_IN_APP_VIDEO)
		{
			adTypeName = "inappvideo";
		}

		// showLandingpage goes through %d, so it must be an integer type. For a banner the query
		// carries adFormat=vdobanner followed by the common parameters.
		strURL = String.format("%s&caller=vdosdk&adFormat=%s&ak=%s&version=1.0&fullscreen=1&vdo=1&showClose=0&container=androidWeb&sleepAfter=0&di=%s&os=%s&showLandingPage=%d", strURL,adTypeName,apiKey,Elmelia.deviceId,AdHelper.osRelease,VDO.showLandingpage);

		// Only banners get bannerSize and locbot, so the null and -1 an interstitial passes in are
		// never written into the URL.
		if(adObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
			strURL = String.format("%s&bannerSize=%s&locbot=%d",strURL,bannerSize,locBot);

		requestUrl = strURL;

		Elmelia.Logger.debug(this,"URL request is " + requestUrl);
		
		try
		{
			// On failure url stays null and the log shows "Bad URL: null"; requestUrl is still
			// used by run.
			this.url = new URL(strURL);
		}
		catch(MalformedURLException e){
			Elmelia.Logger.debug(this,"Bad URL: "+this.url);
		}		
	}	

	public final void fetchAdsFromServer() 
	{
		Elmelia.Logger.debug(this,"fetchAdsFromServer()");
		Elmelia.Logger.debug(this,"fetchAdsFromServer()");


		// thread must be assigned before the waiter starts, because the waiter joins
		// fetcher.thread and run logs its id.
		this.thread = new Thread(this);
		thread.start();
		new AdFetchWaitThread(this).start();
	}

	public final void run()
	{
		try
		{
			// Reset at the start of each run, so only a body read completely in this run counts.
			fetched = false;
			Elmelia.Logger.debug(this,"run method called on thread:"+this.thread.getId());

			DefaultHttpClient httpclient = null;
			HttpGet httpget = null;
			BasicHttpParams httpParameters = null;

			httpget = new HttpGet(requestUrl);
			httpParameters = new BasicHttpParams();

			httpclient = new DefaultHttpClient(httpParameters);

			httpget.setHeader("User-Agent", VDO.userAgent);

			Elmelia.Logger.debug("strURL", requestUrl);
			response = httpclient.execute(httpget);

			StatusLine status = null;
			BufferedReader reader = null;
			status = response.getStatusLine();
			// Any status other than 200 leaves fetched false. The waiter's join then returns when
			// the worker ends, and the fetch is reported as not completed.
			if (status.getStatusCode() == 200) 
			{
				String line = "";
				StringBuffer strBuf = new StringBuffer("");

				try {
					reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String newLine = System.getProperty("line.separator");
					while ((line = reader.readLine()) != null) {
						// Every line, including the last, gets the platform separator. Body "a",
						// "b" becomes "a\nb\n" where the separator is \n.
						strBuf.append(line + newLine);
					}
					reader.close();

					responseBody = strBuf.toString(); 

					// Set only after responseBody is assigned, so the waiter never sees true with
					// a null body.
					fetched = true;

				}
				catch (Exception ex) 
				{ 
					Elmelia.Logger.debug(this,"Exception in BufferedReader stream: "+Elmelia.stackTraceToString(ex) + ex);

				}
				finally 
				{
					// This runs on both the success and the exception paths. Closing a
					// BufferedReader that is already closed has no effect.
					if (reader != null) {
						try {
							reader.close();
						}
						catch (Exception ex) { 
							Elmelia.Logger.debug(this,"Exception in closing stream: "+Elmelia.stackTraceToString(ex) + ex);
						}
					}
				}
			}
			// Reached only when nothing above threw; an exception skips the shutdown.
			httpclient.getConnectionManager().shutdown();
		}

		catch (Exception e)  {

			// Only socket errors send the timeout tracker here. A SocketTimeoutException is not a
			// SocketException, so both checks are needed.
			if((e instanceof SocketTimeoutException) || (e instanceof SocketException))
			{
				AdHelper.sendTracker(adTypeName, Elmelia.MeasureType.ato);
			}
			Elmelia.Logger.debug(this,"Exception in background thread in function fetchAdsFromServer:  "+Elmelia.stackTraceToString(e) + e);
		}
	}

}
