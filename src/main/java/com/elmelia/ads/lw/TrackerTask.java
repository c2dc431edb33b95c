/*
 * Sends a GET, in the background, to the tracking URL given as the first execute argument; the
 * response is not read and any failure is only logged.
 */
package com.elmelia.ads.lw;

import android.os.AsyncTask;

public class TrackerTask extends AsyncTask<String, Void, Void> {

	public TrackerTask() {

	}


	@Override
	protected Void doInBackground(String... params) {
		try{
			AdUtil.log("elmeliaLWSDK","Calling tracker :"+params[0]);
			NetworkManager.doGet(params[0]);
		}catch(Exception e){
			AdUtil.log("elmeliaLWSDK","Exception in firing tracker "+(e==null?"":e.getMessage()));
		}
		return null;
	}
	

}
