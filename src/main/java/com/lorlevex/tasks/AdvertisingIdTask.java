/*
 * Fetches the device's advertising ID as a Runnable and hands the result to the optional listener.
 * Any exception during the lookup is logged, and the listener then receives an empty string.
 */
package com.lorlevex.tasks;

import android.content.Context;

import com.lorlevex.AdvertisingIdClient;
import com.lorlevex.LogLevel;
import com.lorlevex.Utils;

public class AdvertisingIdTask implements Runnable{
	
	private static final String LOG_TAG = AdvertisingIdTask.class.getSimpleName();
	private Context mContext;
	private Listener mListener;
	
	public AdvertisingIdTask(Context context, Listener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void run() {
		// Empty default, so a failed lookup still reaches the listener with a value.
		String advertisingId = "";
		
		try {
			advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
		} catch (Exception ex) {
			Utils.log(LOG_TAG, "Exception: " + ex.getMessage(), LogLevel.ERROR);
		}
		
		if (mListener != null) {
			mListener.onComplete(advertisingId);
		}
	}

	public interface Listener {
		
		void onComplete(String advertisingId);
	}
}
