/*
 * Static helpers for the ad client. buildUrl fills the [vdo_*] placeholders of the playlist
 * resolver URL with device, network and timing values, then signs the URL. Other helpers read
 * display settings from the "chsettings" dictionary in PlaylistStore, falling back to fixed
 * defaults, and fire per-step tracker URLs. dispatchAdEvent routes an ad's end or dismissal to VDO
 * callbacks. initDeviceInfo should run before buildUrl, because deviceId stays "noinit" until
 * then.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AdHelper {

	static String osRelease;
	
	/**
	 * URL template whose [vdo_*] placeholders buildUrl fills; null until initUrls runs.
	 */
	private static String                                         resolverUrl            = null;
	static String                                         adFetchUrl             = null;
	private static boolean                                        initialized            = false;
    /**
     * Sent as the di parameter; it is "noinit" until initDeviceInfo replaces it with the
     * ANDROID_ID or a fallback marker.
     */
    private static String                                         deviceId               = "noinit";
	  
	/***
	 * Returns the top of the visible display frame of this Activity's window
	 * @param activity - The activity for which to fetch the visible top
	 * @return - The top coordinate of the visible display frame
	 */
	static int getVisibleTop(Activity activity) {

	    int contentViewTop;
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(displayMetrics);

	    Rect rect= new Rect();
	    Window window= activity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rect);
	    contentViewTop = rect.top;

	    window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    return contentViewTop;
	}

	private static String signUrl(String str) {
	    int start = str.indexOf('?')+1;
	    int end = str.indexOf("&t=");
	    String digest="";
	    // only sign when the query part before "&t=" can be located
	    if (start >= 0 && start < str.length() && end > start && end < str.length()) {
	        String subStr = str.substring(start, end)+"test string to check logging";
	        try {
	             MessageDigest m = MessageDigest.getInstance("MD5");
	             digest= toHex(m.digest(subStr.getBytes()));
	             Elmelia.Logger.debug("Elmelia:signTrk","substr:"+subStr+". md5:"+digest+". str:"+str);
	        }catch(Exception e) {
	             Elmelia.Logger.info("Elmelia", "Exception while creating digest");
	        }
	    }
	
	    return str.replaceFirst("\\[vdo_sign\\]", digest);
	}

	/**
	 * Refreshes the templates, substitutes every macro, then signs. Signing must come last,
	 * because the digest covers the substituted query values.
	 */
	static String buildUrl(String adKey, Context context) {

	    initUrls();
	
	    Map<String, String> macros = buildReplacements(adKey, context);
	    String url = resolverUrl;
	    String newStr = resolverUrl;
	    Iterator<String> it = macros.keySet().iterator();
	    while (it.hasNext()) {
	        String key = it.next();
	        // Keys are regex patterns for the literal placeholders. Because the keys are distinct,
	        // the HashMap's iteration order does not change the result.
	        newStr = newStr.replaceAll(key, macros.get(key));
	    }
	
	    Elmelia.Logger.debug("VdOCommmons Replacing", url + " converted to " + newStr);
	
	    return signUrl(newStr);
	}

	/**
	 * Writes each byte as two lowercase hex digits, padding values below 0x10 with a zero. For
	 * example, {0x0A, 0xFF} gives "0aff", and a 16-byte MD5 gives 32 characters.
	 */
	private static String toHex(byte[] bytes) {
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < bytes.length; i++){
	         if((bytes[i]&0xff)<0x10)
	            buf.append("0");
	         buf.append(Long.toString(bytes[i]&0xff,16));
	    }
	    return buf.toString();
	}

	/**
	 * Takes the host from the elmelia.ads.host system property, or a default, so both endpoints
	 * are rebuilt on every buildUrl call.
	 */
	public static void initUrls() 
	{				
		String host = System.getProperty("elmelia.ads.host", "serve.ads.example");
		resolverUrl = "http://" + host + "/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]";	
		adFetchUrl = "http://" + host + "/adserver/html5/adFetch/?output=xhtml";		
	}

	/**
	 * Runs once, guarded by the initialized flag. A null ANDROID_ID becomes a fixed marker, so di
	 * is never null, and the value is copied to Elmelia.deviceId.
	 */
	static synchronized void initDeviceInfo(Context ctx) {
	
	    if (initialized)
	        return;
	
	    osRelease = Build.VERSION.RELEASE;
	    deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	    if (deviceId == null) {
	        deviceId = "NO_ID_FROM_ANDROID";
	    }
	    Elmelia.deviceId = deviceId;
	    initialized = true;
	
	}

	/**
	 * A non-null input supplies its own ad type, overriding adtype; a null input falls back to
	 * VDO.currentAd. For both video types, dismissed first reports the dismissal and clears
	 * currentAd, then playedStatus picks the played or no-ad callback. Banners react only to
	 * dismissed. Other types do nothing.
	 */
	static void dispatchAdEvent(VDOAdObject input, int adtype, boolean playedStatus, boolean dismissed) {
		if (input != null) {
			adtype = input.returnAdtypeForObject();
		} else {
			input = VDO.currentAd;
		}
		
		if (adtype == VDO.AD_TYPE_IN_APP_VIDEO) {
			if (dismissed) {
				VDO.interstitialDidDismiss(input);
				VDO.currentAd = null;
			}
			if (!playedStatus) {
				VDO.noInApp(input);
			} else {
				VDO.playedInApp(input);
			}
		} else if (adtype == VDO.AD_TYPE_PRE_APP_VIDEO) {
			if (dismissed) {
				VDO.interstitialDidDismiss(input);
				VDO.currentAd = null;
			}
			if (!playedStatus) {
				VDO.noPreApp(input);
			} else {
				VDO.playedPreApp(input);
			}
		} else if (adtype == VDO.AD_TYPE_BANNER) {
			if (dismissed) {
				VDO.bannerTapEnded(VDO.currentBanner);
				VDO.currentBanner = null;
			}
		}		
	}

	/**
	 * Any type other than "preappvideo" or "inappvideo", in any case, uses bannertracker; "na" is
	 * one example. These maps come from PlaylistLoader.buildTrackers. Nothing is sent when the map
	 * or the step's URL is absent, as happens when the playlist had no basetracker.
	 */
	static void sendTracker(String adType, Elmelia.MeasureType step) {
		String trackerName;
		if (adType.equalsIgnoreCase("preappvideo")) {
			trackerName = "preapptracker";
		} else if (adType.equalsIgnoreCase("inappvideo")) {
			trackerName = "inapptracker";
		} else {
			trackerName = "bannertracker";
		}
		Elmelia.Logger.debug(AdHelper.class, "Sending tracker for adtype :" + trackerName);

		EnumMap<Elmelia.MeasureType, String> ept = (EnumMap<Elmelia.MeasureType, String>) PlaylistStore.getObject(trackerName);
		if (ept != null) {
			String url = ept.get(step);
			if (url != null) {
				trackerName = Elmelia.replaceMacros(url, Elmelia.defaultMacros(-1));
				Elmelia.Logger.debug(AdHelper.class, "Calling tracker :" + trackerName);
				new UrlFollowTask().execute(Elmelia.signTrackingUrl(trackerName));
			}
		}
	}

	/**
	 * "kTempLinearAds" flags an ad already under way. If the flag is absent, the result is false
	 * and a non-silent call sets it. If it is present, the result is true and a non-silent call
	 * fires the apl step on bannertracker through "na". InterstitialActivity.onClose clears the
	 * flag.
	 */
	static boolean hasTempLinearAds(boolean silent) {

		Object tempLinearAds = PlaylistStore.getString("kTempLinearAds");
		boolean retNoAd = false;
		if (tempLinearAds == null) {
			retNoAd = false;
			if (!silent)
				PlaylistStore.put("kTempLinearAds", "true");
		} else {
			retNoAd = true;
			if (!silent) {
				sendTracker("na", Elmelia.MeasureType.apl);
			}
		}
		return retNoAd;
	}

	static String getAdTitle() {
		HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
		String adTitle = "Advertisement";
		if (chAds != null) {
	        Object title = chAds.get("vdoTitle");
	        if (title != null) {
	        	adTitle = (String)title;
	        }
		}
		
		return adTitle;
	}

	/**
	 * st is the start time in seconds, and du is the seconds elapsed since then: with now at 1000
	 * s and start at 940 s, du is "60". If URL-encoding the model fails, no dt entry is added and
	 * its placeholder stays in the URL.
	 */
	private static Map<String, String> buildReplacements(String apiKey, Context context) {
	
	    Map<String, String> replacements = new HashMap<String, String>();
	    String networkType = null;
	
	    try {
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // Wi-Fi wins when both networks are available. Any exception, such as a missing
	        // permission or a null NetworkInfo, gives "unknown".
	        if (wifiInfo.isAvailable()) {
	            networkType = "wifi";
	        } else if (mobileInfo.isAvailable()) {
	            networkType = "carrier";
	        } else {
	            networkType = "unknown";
	        }
	    } catch (Exception missingPermissionException) {
	        Elmelia.Logger.debug("ELMELIA","No permission to access network state");
	        networkType = "unknown";
	    }
	
	    Elmelia.Logger.debug("ELMELIA",Build.VERSION.RELEASE);
	    Elmelia.Logger.debug("ELMELIA","network type = " + networkType);
	    Elmelia.Logger.debug("ELMELIA","StartTime = " + VDO.getStartTimeSec(context));
	    Elmelia.Logger.debug("ELMELIA","Duration " + (System.currentTimeMillis() / 1000 - VDO.getStartTimeSec(context)));

	    replacements.put("\\[vdo_ver\\]", "2_8_A");
	    try {
	        replacements.put("\\[vdo_dt\\]", URLEncoder.encode("A_"+Build.MODEL, "UTF-8"));
	    } catch (UnsupportedEncodingException e1) {
	    }
	    replacements.put("\\[vdo_di\\]", deviceId);
	    replacements.put("\\[vdo_nt\\]", networkType);
	    replacements.put("\\[vdo_st\\]", "" + VDO.getStartTimeSec(context));
	    replacements.put("\\[vdo_du\\]", "" + (System.currentTimeMillis() / 1000 - VDO.getStartTimeSec(context)));
	    replacements.put("\\[vdo_os\\]", Build.VERSION.RELEASE);
	    replacements.put("\\[vdo_ak\\]", apiKey);
	
	    return replacements;
	}

	/**
	 * This and the next three readers parse a chsettings string. They keep their default (0 here,
	 * 1 for the animation id, 0.65 for alpha) when the dictionary or entry is missing or empty, or
	 * when the text fails to parse.
	 */
	static int getCloseButtonLoc() {
		HashMap<String, Object> chsettings = PlaylistStore.getDictionary("chsettings");
		String str = null;
	    int CloseBtnLoc = 0;
	    try {
	        if(chsettings != null) {
	        	str = (String)chsettings.get("vdoskLoc");
	            if(str != null && str.length() != 0)
	                CloseBtnLoc = Integer.parseInt(str);
	        }
	    }catch(Exception e) {
	        Elmelia.Logger.info("Elmelia", "Exception while parsing Integer in returnBtnLoc");
	    }
	    return CloseBtnLoc;
	}

	static int getBarLocation() {
		HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
	    String str = null;
	    int skipBarLoc = 0;
	    try {
	        if(chAds != null) {
	        	str = (String)chAds.get("vdoBarLoc");
	            if(str != null && str.length() != 0)
	                skipBarLoc = Integer.parseInt(str);
	        }
	    }
	    catch(Exception e)  {
	        Elmelia.Logger.info("Elmelia", "Exception while parsing Integer in returnSkBarLoc");
	    }
	    return skipBarLoc;
	}

	static int getAnimationId() {
		String str = null;
	    int animID = 1;
	    HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
	    try
	    {
	        if(chAds != null ) {
	        	str = (String)chAds.get("vdoAnim");
	            if(str != null && str.length() != 0)
	                animID = Integer.parseInt(str);
	        }
	    }catch(Exception e) {
	        Elmelia.Logger.info("Elmelia", "Exception while parsing Integer in returnAnimationID");
	    }
	    return animID;
	}

	static double getAlpha() {
		HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
	    double alpha = 0.65;
	    String str = null;
	    try
	    {
	        if(chAds != null)
	        {
	        	str = (String)chAds.get("alpha");
	            if(str != null && str.length() != 0)
	                alpha = Double.parseDouble(str);
	        }
	    }catch(Exception e) {
	        Elmelia.Logger.info("Elmelia", "Exception while parsing Double in returnAlpha");
	    }
	    return alpha;
	}

	/**
	 * skipas must be an Integer. A missing entry or a wrong type throws before ret changes, so the
	 * exception is caught and ret stays 2; a negative value is also reset to 2.
	 */
	static int getSkipAfter() {
		HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
	    int ret = 2;
	    Integer value = 0;
	    try
	    {
	        if (chAds != null)
	        {
	            value = (Integer)chAds.get("skipas");
	            ret = value.intValue();
	            if(ret < 0)
	                ret = 2;
	        }
	    }catch(Exception e) {
	        Elmelia.Logger.info("Elmelia","Exception while parsing Integer in showCloseButtonAfter");
	    }
	    return ret;
	}

	/**
	 * Accepts any value through toString and defaults to 3. There is no catch, so text that does
	 * not parse throws NumberFormatException to the caller.
	 */
	static double getAdTimeout() {
		HashMap<String, Object> chAds = PlaylistStore.getDictionary("chsettings");
		String timeOutStr = null;
	    double time = 3;
	    if(chAds != null) {
	    	Object obj = chAds.get("vdoAdTO");
	    	if ( obj != null ) {
	            timeOutStr = obj.toString();
	            if(timeOutStr != null && timeOutStr.length() != 0)
	            	time = Double.parseDouble(timeOutStr);
	        }
	    }
	    return time;
	}

}
