package com.elmelia.ads.lw;

import android.graphics.Color;

/**
 * SDK-wide settings. The resolver host comes from the system property "elmelia.ads.host"
 * (host[:port]); AdUtil.changeAppResolverUrl replaces the whole URL.
 */
public final class Constants {

	/** True fetches a fixed test page instead of the ad server's answer; must stay false. */
	static boolean isTestAdFetchURL = false;

	static String URL_APP_RESOLVER = "http://" + System.getProperty("elmelia.ads.host", "serve.ads.example")
			+ "/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]";

	/** Title bar of the in-app browser; the resolver's embededBrowserSettings replace them. */
	public static String titleTxt = "Advertisement";
	public static int txtColor = Color.WHITE;
	public static int bgColor = Color.BLACK;

	/** What a tracker reports; its name fills [vdo_measure]. */
	enum TrackerType {
		AD_FETCH_TIMEOUT, INVENTORY_UNAVAILABLE
	}

	private Constants() {
	}
}
