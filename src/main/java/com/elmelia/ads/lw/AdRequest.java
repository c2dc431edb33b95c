package com.elmelia.ads.lw;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * One ad request: the test devices and the targeting parameters sent with the fetch.
 */
public class AdRequest {

	/**
	 * Why a fetch failed, as told to {@link AdListener#onFailedToReceiveAd}.
	 */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	private Set<String> testDevices = new HashSet<String>();
	private JSONObject targetParams = new JSONObject();

	public AdRequest() {
	}

	public void setTestDevices(Set<String> devices) {
		testDevices = new HashSet<String>(devices);
	}

	public void addTestDevice(String device) {
		testDevices.add(device);
	}

	/**
	 * Never null; callers put their own keys into it.
	 */
	public JSONObject getTargetParams() {
		return targetParams;
	}
}
