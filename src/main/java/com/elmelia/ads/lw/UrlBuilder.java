/*
 * Builds request URLs by filling [vdo_…] placeholder tokens in URL templates. The resolver URL
 * comes from Constants.URL_APP_RESOLVER, the ad fetch URL from the resolved "adURL" and tracker
 * URLs from "basetracker". Each builder fills a map from an escaped token pattern to its value,
 * and replaceVars applies every entry. Resolver and tracker URLs are then passed through signUrl,
 * which writes an MD5 hex digest into the [vdo_sign] token; ad fetch URLs are not signed.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.elmelia.ads.lw.Constants.TrackerType;

final class UrlBuilder {
	static final String API_VERSION = "1.0";
	static final String PLAYLIST_VER = "2_8_A";
	/**
	 * The keys are regex patterns with escaped brackets because replaceVars uses
	 * String.replaceAll; for example "\\[vdo_ak\\]" matches the literal text "[vdo_ak]".
	 */
	static final String REPLACE_STR_KEY_VERSION = "\\[vdo_version\\]";
	static final String REPLACE_STR_KEY_SIGN = "\\[vdo_sign\\]";
	static final String REPLACE_STR_KEY_SLEEP_AFTER = "\\[vdo_sleepAfter\\]";
	static final String REPLACE_STR_KEY_VER = "\\[vdo_ver\\]";
	static final String REPLACE_STR_KEY_DEVTYPE = "\\[vdo_dt\\]";
	static final String REPLACE_STR_KEY_DEVID = "\\[vdo_di\\]";
	static final String REPLACE_STR_KEY_DUR = "\\[vdo_du\\]";
	static final String REPLACE_STR_KEY_NT = "\\[vdo_nt\\]";
	static final String REPLACE_STR_KEY_ST = "\\[vdo_st\\]";
	static final String REPLACE_STR_KEY_AK = "\\[vdo_ak\\]";
	static final String REPLACE_STR_KEY_SHOW_CLOSE = "\\[vdo_showClose\\]";
	static final String REPLACE_STR_KEY_CALLER = "\\[vdo_caller\\]";
	static final String REPLACE_STR_KEY_FULLSCREEN = "\\[vdo_fullscreen\\]";
	static final String REPLACE_STR_KEY_OS = "\\[vdo_os\\]";
	static final String REPLACE_STR_KEY_CHID = "\\[vdo_chi\\]";
	static final String REPLACE_STR_KEY_TARGET_PARAMS = "\\[vdo_target_params\\]";
	static final String REPLACE_STR_KEY_MEAS = "\\[vdo_measure\\]";
	static final String REPLACE_STR_KEY_CONTAINER = "\\[vdo_container\\]";
	static final String REPLACE_STR_KEY_EXPANDABLE = "\\[vdo_expandable\\]";
	final static String AD_CONTAINER = "androidWebNot";
	
	final static String CALLER = "vdosdk";
	final static String AD_FORMAT_INTERSTITIAL = "preappvideo";
	final static String AD_FORMAT_BANNER = "banner";
	static final String REPLACE_STR_KEY_DIUS = "\\[vdo_dius\\]";
	static final String REPLACE_STR_KEY_DIUM = "\\[vdo_dium\\]";
	static final String REPLACE_STR_KEY_DIMS = "\\[vdo_dims\\]";
	static final String REPLACE_STR_KEY_DIMM = "\\[vdo_dimm\\]";
	static final String REPLACE_STR_KEY_DIIS = "\\[vdo_diis\\]";
	static final String REPLACE_STR_KEY_DIIM = "\\[vdo_diim\\]";
	static final String REPLACE_STR_KEY_AD_FORMAT = "\\[vdo_adFormat\\]";
	static final String REPLACE_STR_KEY_ADID = "\\[vdo_ai\\]";
	static final String REPLACE_STR_KEY_AD_TYPE = "\\[vdo_adtype\\]";
	static final String REPLACE_STR_KEY_AD_SIZE = "\\[vdo_adSize\\]";
	static final String REPLACE_STR_KEY_CID = "\\[vdo_ci\\]";
	static final String REPLACE_STR_KEY_ADTYPE = "\\[vdo_at\\]";
	static final String REPLACE_STR_KEY_TS = "\\[vdo_ts\\]";
	
	/**
	 * Builds the ad fetch URL from the resolved "adURL" template.
	 */
	static String getAdFetchURL(String adUnitId,Context context, AdSize adSize,String targetParams ) {
		String strUrl = AppResolverData.getConfiguration("adURL");
		String replacedurl = replaceVars(strUrl, createAdFetchReplaceMap(adUnitId,context,adSize,targetParams));
		// The leaderboard size gets an extra dimension parameter appended after substitution.
		if (adSize == AdSize.IAB_LEADERBOARD) {
			replacedurl += "&dimension=728x90";
		}
		return replacedurl;
	}

	private static Map<String, String> createAdFetchReplaceMap(String adUnitId,Context context,
			AdSize adSize,String targetParams) {
		String adFormat = getAdFormat(adSize);
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(REPLACE_STR_KEY_CALLER, CALLER);
		replaceMap.put(REPLACE_STR_KEY_AD_FORMAT, adFormat);
		replaceMap.put(REPLACE_STR_KEY_AK, adUnitId);
		replaceMap.put(REPLACE_STR_KEY_CONTAINER, AD_CONTAINER);
		replaceMap.put(REPLACE_STR_KEY_DEVID, AdUtil.getDeviceId(context));
		if (adSize.isFullWidth()) {
			replaceMap.put(REPLACE_STR_KEY_FULLSCREEN, "0");
			replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
		} else {
			replaceMap.put(REPLACE_STR_KEY_FULLSCREEN, "0");
			replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
		}
		replaceMap.put(REPLACE_STR_KEY_VERSION, API_VERSION);
		replaceMap.put(REPLACE_STR_KEY_SLEEP_AFTER, "0");
		
		try {
			// targetParams must be non-null. "{}" yields an empty value.
			if (!targetParams.equals("{}")){
				replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,
						URLEncoder.encode(targetParams, "UTF-8"));
			}
			else{
				replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,
						URLEncoder.encode("", "UTF-8"));
			}
				
		} catch (UnsupportedEncodingException e) {

		}
		
		// Full-width sizes are requested with ad type "insert", all others with "banner".
		if (adSize.isFullWidth()) {
			replaceMap.put(REPLACE_STR_KEY_AD_TYPE, "insert");
		} else {
			replaceMap.put(REPLACE_STR_KEY_AD_TYPE, "banner");
		}
		// Only EXPANDABLE_BANNER yields the "expandablebanner" format, so it alone sets the
		// expandable flag to "1".
		if (adFormat.equals("expandablebanner")) {
			replaceMap.put(REPLACE_STR_KEY_EXPANDABLE, "1");
		}
		else {
			replaceMap.put(REPLACE_STR_KEY_EXPANDABLE, "0");
		}

		replaceMap.put(REPLACE_STR_KEY_AD_SIZE, adSize.toString());
		// Each hash is taken over the raw identifier. An exception stops the remaining entries,
		// and their tokens then stay unreplaced in the URL.
		try{
			replaceMap.put(REPLACE_STR_KEY_DIUS,AdUtil.sha1(AdUtil.getDeviceId(context)));
			replaceMap.put(REPLACE_STR_KEY_DIUM,AdUtil.md5(AdUtil.getDeviceId(context)));
			replaceMap.put(REPLACE_STR_KEY_DIMS,AdUtil.sha1(AdUtil.getMacId(context)));
			replaceMap.put(REPLACE_STR_KEY_DIMM, AdUtil.md5(AdUtil.getMacId(context)));
			replaceMap.put(REPLACE_STR_KEY_DIIS, AdUtil.sha1(AdUtil.getIMEICode(context)));
			replaceMap.put(REPLACE_STR_KEY_DIIM, AdUtil.md5(AdUtil.getIMEICode(context)));
		}catch(Exception e){e.printStackTrace();}
		return replaceMap;
	}

	
	private static Map<String, String> createInitReplaceMap(String adUnitId, Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();
		AdUtil.log("elmeliaLWSDK", android.os.Build.VERSION.RELEASE);
		AdUtil.log("elmeliaLWSDK", "network type = "
				+ NetworkManager.getNetworkType(context));
		AdUtil.log("elmeliaLWSDK",
				"StartTime = " + AdUtil.getStartTimeSec(context));
		AdUtil.log("elmeliaLWSDK", "Duration " + (System.currentTimeMillis() / 1000 - AdUtil.getStartTimeSec(context)));
		replaceMap.put(REPLACE_STR_KEY_VER, PLAYLIST_VER);
		try {
			// Prefixes the model with "A_" and URL-encodes it, so a model "X 1" becomes "A_X+1".
			replaceMap.put(REPLACE_STR_KEY_DEVTYPE,
					URLEncoder.encode("A_" + Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {

		}
		replaceMap.put(REPLACE_STR_KEY_DEVID, AdUtil.getDeviceId(context));
		replaceMap.put(REPLACE_STR_KEY_NT, NetworkManager.getNetworkType(context));
		replaceMap.put(REPLACE_STR_KEY_ST, AdUtil.getStartTimeSec(context)+"");
		// Session length in whole seconds: with currentTimeMillis at 5,000,999 and a start time of
		// 4,880, the value is 5000 − 4880 = "120".
		replaceMap.put(REPLACE_STR_KEY_DUR, (System.currentTimeMillis() / 1000 - AdUtil.getStartTimeSec(context))+"");
		replaceMap.put(REPLACE_STR_KEY_OS, android.os.Build.VERSION.RELEASE);
		replaceMap.put(REPLACE_STR_KEY_AK, adUnitId);
		return replaceMap;
	}
	
	/**
	 * Duration, content id and ad id are fixed to "na". The measure is the TrackerType's toString
	 * and the timestamp is in whole seconds.
	 */
	private static Map<String, String> createTrackerReplaceMap(
			String adType, TrackerType key,Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(REPLACE_STR_KEY_ADTYPE, adType);	
		replaceMap.put(REPLACE_STR_KEY_DUR, "na");
		replaceMap.put(REPLACE_STR_KEY_CID, "na");
		replaceMap.put(REPLACE_STR_KEY_ADID, "na");
		replaceMap.put(REPLACE_STR_KEY_MEAS, key.toString());
		replaceMap.put(REPLACE_STR_KEY_DEVID, AdUtil.getDeviceId(context));
		replaceMap.put(REPLACE_STR_KEY_TS, (System.currentTimeMillis() / 1000)+"");
		
		return replaceMap;
	}
	
	static String getAppResolverUrl(String adUnitId, Context context) {
		Map<String, String>  map = createInitReplaceMap(adUnitId,context);
		String url = replaceVars(Constants.URL_APP_RESOLVER, map);
		return signUrl(url);
	}
	
	static String getTrackerURL(String adType,
			TrackerType key, Context context) {
		// Stays null when no "basetracker" is configured, so callers must check before firing a
		// TrackerTask.
		String trackerUrl = null;
		AdUtil.log("elmeliaLWSDK", "Sending tracker for adtype :" + adType);
		String strUrl = AppResolverData
				.getConfiguration("basetracker");
		if (strUrl != null) {
			trackerUrl = signUrl(replaceVars(strUrl,
					createTrackerReplaceMap(adType, key, context)));
		}
		return trackerUrl;
	}
	
	/**
	 * A null or unlisted size gives "", which never equals "expandablebanner", so the expandable
	 * flag falls back to "0".
	 */
	private static String getAdFormat(AdSize adSize) {
		String adFormat = "";
		if (adSize != null) {
			if(adSize == AdSize.BANNER){
				adFormat = "iabbanner";
			}else if (adSize == AdSize.IAB_MRECT){
				adFormat = "iabmrec";	
			}else if (adSize == AdSize.IAB_LEADERBOARD){
				adFormat = "iableader";	
			}else if (adSize == AdSize.EXPANDABLE_BANNER){
				adFormat = "expandablebanner";	
			}else if (adSize == AdSize.SMART_BANNER){
				adFormat = "inster";	
			}
		}
		return adFormat;
	}

	

	/**
	 * Each value is a replaceAll replacement string, so a '$' or '\' inside a value is treated as
	 * a group reference or escape. The tokens are all distinct, so HashMap iteration order does
	 * not change the result.
	 */
	private static String replaceVars(String url,
			Map<String, String> specialParams) {
		String newUrl = url;
		Set<String> keys = specialParams.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			AdUtil.log("elmeliaLWSDK", "Replacing Variables " + key + " to "
					+ specialParams.get(key));				
			newUrl = newUrl.replaceAll(key, specialParams.get(key));
		}
		AdUtil.log("Elmelia Replacing", url + " converted to " + newUrl);
		return newUrl;
	}
	
	
	/**
	 * Turns each byte into two lowercase hex digits, e.g. 0x0A → "0a" and 0xFF → "ff", so a
	 * 16-byte MD5 gives 32 characters.
	 */
	private static String convertDigest(byte[] data) {
		
			StringBuffer sb = new StringBuffer();		
		for (int i = 0; i < data.length; i++) {
			
				// Integer.toHexString drops the leading zero for values below 16, so one is added
				// here.
				if ((data[i] & 0xFF) < 16) {
				sb.append("0");
			}
									
				sb.append(Integer.toHexString(data[i] & 0xFF));
		}							 
		return sb.toString();
		}
	
	
	// Signs the query part between '?' and "&t=" with an MD5 checksum.
	private static String signUrl(String str) {
		String md5 = "";
		int start = str.indexOf('?');
		int end = str.indexOf("&t=");
		// Signs the text after '?' and before "&t="; for "h/p?a=1&b=2&t=9&s=[vdo_sign]" it hashes
		// "a=1&b=2" plus the suffix. Without '?', start is −1 and hashing begins at index 0. If
		// "&t=" is missing or comes before that point, md5 stays "" and the token is replaced with
		// nothing.
		if ((start + 1) >= 0 && (start + 1) < str.length() && end > start + 1
				&& end < str.length()) {
			String substr = str.substring(start + 1, end);
			// A fixed suffix is appended before hashing, so changing it changes every signature.
			String checksum="test string to check logging";
			substr += checksum;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");				
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] dataBytes = substr.getBytes();
				md5=convertDigest(digest.digest(dataBytes));
				AdUtil.log("elmeliaLWSDK","substr:"+substr+". md5:"+md5+". str:"+str);
			} catch (Exception e) {
				Log.e("elmeliaLWSDK", "Exception while creating digest");
			}

		}
		AdUtil.log("elmeliaLWSDK",str + " converted to "
				+ str.replaceFirst(REPLACE_STR_KEY_SIGN, md5));
		// replaceFirst fills only the first [vdo_sign] token; any later ones stay as they are.
		return str.replaceFirst(REPLACE_STR_KEY_SIGN, md5);
	}

}
