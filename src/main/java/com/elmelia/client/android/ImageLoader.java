/*
 * A thread that starts itself on construction, downloads one image over HttpURLConnection and
 * decodes it. It always reports through the callback from its own thread: a bitmap with its size,
 * or null with 0 and 0 on failure.
 */
package com.elmelia.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageLoader extends Thread
{
	private String url;
	private ImageCallback callback;

	public  ImageLoader(String url, ImageCallback callback)
	{
		this.url = url;
		this.callback = callback;

		// Starting here means run may call the callback before the creating code has finished.
		start();
	}

	public final void run()
	{
		Bitmap bitmap = null;

		try
		{
			URL imageURL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)imageURL.openConnection();

			connection.setDoInput(true);
			connection.connect();

			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();

			// the response could not be decoded as an image
			if (bitmap == null)
			{
				// A response that does not decode as an image is reported the same way as an I/O
				// failure.
				callback.onImageLoaded(url,null,0,0);
				return;
			}

			callback.onImageLoaded(url,bitmap,bitmap.getWidth(),bitmap.getHeight());

		}
		catch(IOException ex)
		{			
			// MalformedURLException is an IOException, so a bad URL string also ends here.
			callback.onImageLoaded(url,null,0,0);
		}
	}
}
