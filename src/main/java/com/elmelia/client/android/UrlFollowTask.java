/*
 * A background task that opens each given URL in turn and reads one byte of its response. It logs
 * a failure for one URL and continues with the next, and always returns null.
 */
package com.elmelia.client.android;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class UrlFollowTask extends BackgroundTask {

	private Void followUrls(Object... urls) {
		for (Object url : urls) {
			try {
				Elmelia.Logger.debug(this,"FOLLOWING URL = " + url);
				URLConnection urlConnection = new URL(String.valueOf(url)).openConnection();
				InputStream inputStream = urlConnection.getInputStream(); 
				// getInputStream has already sent the request; this single read takes only the
				// first byte before closing.
				inputStream.read();
				inputStream.close();
			} catch (Exception e) {
				Elmelia.Logger.info(this,"Exception while following URL connection "+ e + " - "+url);
			}
		}
		return null;
	}

	@Override
	public final Object doInBackground(Object... urls) {
		return followUrls(urls);
	}

}
