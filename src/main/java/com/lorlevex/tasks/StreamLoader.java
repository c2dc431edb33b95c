/*
 * Opens an HTTP connection to a URL as a Callable and returns a buffered stream over the response
 * body. It returns null when the URL is malformed or the connection fails, and the caller owns the
 * returned stream.
 */
package com.lorlevex.tasks;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class StreamLoader implements Callable<InputStream>{

	private String mVideoUrl;
	
	public StreamLoader(String videoUrl) {
		mVideoUrl = videoUrl;
	}
	
	@Override
	public InputStream call() {
		BufferedInputStream inputStream = null;
		try {
			URL url = new URL(mVideoUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// 600 * 10 * 100 = 600000 ms, a ten-minute read timeout.
			int timeout = 600 * 10 * 100;
			connection.setReadTimeout(timeout);
			inputStream = new BufferedInputStream(connection.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return inputStream;
	}

}
