/*
 * Stand-in for the MdotM SDK's ad request (not served by Maven).
 */
package com.mdotm.android.model;

public class MdotMAdRequest {

	private String appKey;
	private boolean enableCaching;

	public void setAppKey(String key) {
		appKey = key;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setEnableCaching(boolean value) {
		enableCaching = value;
	}
}
