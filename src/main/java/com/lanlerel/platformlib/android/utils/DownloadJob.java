package com.lanlerel.platformlib.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * Downloads one URL fully into memory on its own thread, optionally posting data and checking a
 * CRC. Progress goes through progressCallback, whose id doubles as the job id.
 */
public class DownloadJob extends Thread {
	public static final int				RESULT_OK = 0;
	public static final int				RESULT_CANCELLED = 1;
	public static final int				RESULT_NOT_FOUND = 2;
	public static final int				RESULT_PROGRESS = 3;
	public static final int				RESULT_MALFORMED_URL = 4;
	public static final int				RESULT_CRC_ERROR = 5;
	
	private Context						context;
	private URL							url;
	private long						crc;
	private DownloadFinishedCallback	finishedCallback;
	private volatile boolean			cancelled;
	private FileDownloader				downloader;
	private JNICallback						progressCallback;
	private String						postData;
	
	public interface DownloadFinishedCallback {
		void onFinished(int a_Code, byte[] a_Data);
	}
	
	/**
	 * On a malformed URL, RESULT_MALFORMED_URL is reported at once on the constructing thread, and
	 * url stays null.
	 */
	public DownloadJob(FileDownloader a_Downloader, Context a_Context, String a_strUrl, String a_PostData, long a_CRC, JNICallback a_ProgressCallback, DownloadFinishedCallback a_Callback) {
		try {
			downloader = a_Downloader;
			context = a_Context;
			postData = a_PostData;
			crc = a_CRC;
			finishedCallback = a_Callback;
			progressCallback = a_ProgressCallback;
			cancelled = false;
			url = new URL(a_strUrl);
		} catch (MalformedURLException e) {
			a_Callback.onFinished(RESULT_MALFORMED_URL, null);
		}
	}

	/**
	 * Only sets a flag. The download loop checks it after each read, so cancelling takes effect at
	 * the next chunk.
	 */
	public void cancelJob() {
		cancelled = true;
	}
	
	/**
	 * FileDownloader keys both of its job tables by this id.
	 */
	public int getJobId() {
		return progressCallback.GetId();
	}
	
	@SuppressLint("Wakelock")
	@Override
	public void run() {
		// take CPU lock to prevent CPU from going off if the user 
		// presses the power button during download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wl.acquire();
		
		InputStream		input = null;
		ByteArrayOutputStream	output = null;
		HttpURLConnection	connection = null;
		
		try {
			try {
				connection = (HttpURLConnection) url.openConnection();

				// A non-empty postData turns the request into a POST whose body is the string.
				// writeBytes keeps only the low byte of each char.
				if (postData != null && postData.length() > 0) {
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type",  "application/octet-stream");
					DataOutputStream os = new DataOutputStream(connection.getOutputStream());// post the data
					os.writeBytes(postData);
					os.flush();
					os.close();
				}
				
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
					finishedCallback.onFinished(RESULT_NOT_FOUND, null);
					return;
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new ByteArrayOutputStream();

				byte data[] = new byte[4096];
				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					// stop if the job was cancelled
					if (cancelled) {
						finishedCallback.onFinished(RESULT_CANCELLED, null);
						return;
					}
					total += count;

					// publishing the progress....
					int result = fileLength > 0 ? (int) ((float) total / fileLength * 100.0F) : (int) -(total);
					progressCallback.call(RESULT_PROGRESS, result);
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// a failed download ends the job as not found; a malformed URL was reported at construction
				if (url != null)
					finishedCallback.onFinished(RESULT_NOT_FOUND, null);
				return;
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			
			// check the integrity of the file if CRC provided
			byte[] data = output.toByteArray();

			if (crc != 0) {
				CRC32 crcFile = new CRC32();
				
				crcFile.update(data);
				
				if (crcFile.getValue() != crc) {
					finishedCallback.onFinished(RESULT_CRC_ERROR, null);
					return;
				}		
			}
			
			finishedCallback.onFinished(RESULT_OK, data);
		} finally {
			wl.release();
			downloader.finishedDownload(this);
		}
	}
}
