package com.elmelia.ads.lw.mraid;

import java.util.Map;

/**
 * One command the ad's mraid object sent, with its parameters, run against the view.
 */
abstract class MraidCommand {

	protected Map<String, String> mParams;
	protected MraidView mView;

	MraidCommand(Map<String, String> params, MraidView view) {
		mParams = params;
		mView = view;
	}

	abstract void execute();

	/**
	 * -1 when the key is absent or not a number.
	 */
	protected int getIntFromParamsForKey(String key) {
		try {
			return (int) Double.parseDouble(mParams.get(key));
		} catch (Exception e) {
			return -1;
		}
	}

	protected String getStringFromParamsForKey(String key) {
		return mParams.get(key);
	}

	protected boolean getBooleanFromParamsForKey(String key) {
		return "true".equals(mParams.get(key));
	}
}
