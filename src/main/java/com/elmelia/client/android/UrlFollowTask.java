package com.elmelia.client.android;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class UrlFollowTask extends BackgroundTask {

	/**
	 * Reads one byte so each request is actually sent. A failing URL is logged and the next one is
	 * still tried.
	 */
	private Void followUrls(String... urls) {
		for (String url : urls) {
			try {
				Elmelia.Logger.debug(this,"FOLLOWING URL = " + url);
				URLConnection urlConnection = new URL(url).openConnection();
				InputStream inputStream = urlConnection.getInputStream(); 
				inputStream.read();
			} catch (Exception e) {
				Elmelia.Logger.info(this,"Exception while following URL connection "+ e + " - "+url);
			}
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object... urls) {
		// The arguments must arrive as a String[], or this cast throws.
		return followUrls((String[])urls);
	}

}
