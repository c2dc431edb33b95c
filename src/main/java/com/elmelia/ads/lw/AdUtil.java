/*
 * Gathers the SDK's static helpers: startup checks and initialization, stored settings, device and
 * account identifiers, hashing, JSON conversion and tracker dispatch. initializeSDK logs missing
 * permissions and activity declarations, then on its first call in a process stores the API key
 * and a process id with a start time in default shared preferences, which getApiKey,
 * isInitialized(Context) and getStartTimeSec read back. getFinalTargetParams adds MD5 hashes of
 * the account email and line number, read by the identifier getters, to a request's target
 * parameters. Debug output goes through log, gated by one static switch.
 */
package com.elmelia.ads.lw;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import com.elmelia.ads.lw.mraid.MraidBrowserActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class AdUtil {
	
	/**
	 * Per-process flag set by initializeSDK; unlike isInitialized(Context) it is not persisted, so
	 * it resets on each process start while the stored API key remains.
	 */
	public	static boolean isInitialized= false;
	
	private static boolean isDisplayDevLog = true;

	public static void changeAppResolverUrl(String domainName) {
		if(!domainName.startsWith("http")) {
			domainName = "http://"+domainName;
		}
		Constants.URL_APP_RESOLVER=domainName+"/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]";  
	}

	/**
	 * Returns true only when the activity resolves from the manifest and its configChanges contain
	 * all seven flags checked below; either failure is logged, not thrown.
	 */
	private static boolean checkActivityAndConfigDeclaration(Context context, Class<?> activityClass)
	  {
	    boolean valid = false;
	    PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent(context, activityClass);
	    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

	    if ((info != null) && (info.activityInfo != null))
	    {
	    String error = "";
	    valid = true;
	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_KEYBOARD, "keyboard"))
	    {
	      error = "keyboard";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, "keyboardHidden"))
	    {
	      error = error + ", keyboardHidden";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_ORIENTATION, "orientation"))
	    {
	      error = error + ", orientation";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_LAYOUT, "screenLayout"))
	    {
	      error = error + ", screenLayout";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_UI_MODE, "uiMode"))
	    {
	      error = error + ", uiMode";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE, "screenSize"))
	    {
	      error = error + ", screenSize";
	      valid = false;
	    }

	    if (!isConfigExist(info.activityInfo.configChanges, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, "smallestScreenSize"))
	    {
	      error = error + ", smallestScreenSize";
	      valid = false;
	    }

	    // Only a missing keyboard flag is added without a separator, so when keyboard is present
	    // the list starts with ", " and both characters are removed.
	    if (error.startsWith(","))
	    {
	      error = error.substring(2);
	    }

	    if (!valid)
	    	Log.e("elmeliaLWSDK", "The android:configChanges value of the " + activityClass.getName() + " must include " + error);
	    }
	    else
	    {
	    	Log.e("elmeliaLWSDK", "Could not find " + activityClass.getName() + ", please make sure it is registered in AndroidManifest.xml.");
	    }
	    return valid;
	  }

	  private static boolean checkManifestPermission(Context context)
	  {
	    boolean valid = false;

	    // Only the first missing permission is logged.
	    if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED)
	    {
	    	 Log.e("elmeliaLWSDK", "android.permission.ACCESS_NETWORK_STATE permission must be define in Manifest file.");
	    }
	    else if (context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED)
	    {
	    	 Log.e("elmeliaLWSDK", "android.permission.INTERNET permission must be define in Manifest file.");
	    }
	    else
	    {
	      valid = true;
	    }
	    return valid;
	  }
	

	/**
	 * True when at least one installed activity matches the intent, with no match flags applied.
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		PackageManager mgr = context.getPackageManager();
		List<?> list = mgr.queryIntentActivities(intent, 0);
		return (list.size() > 0);
	}

	/**
	 * Returns null until setApiKey has stored a key.
	 */
	protected static String getApiKey(Context c) {
		String apiKey = PreferenceManager.getDefaultSharedPreferences(
				c.getApplicationContext()).getString("vdo_api_key", null);
		AdUtil.log("elmeliaLWSDK", "getting the api key = " + apiKey);

		return apiKey;
	}

	protected static String getDeviceId(Context c) {
		return Settings.Secure.getString(c.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Decodes with the platform default charset in 4096-char chunks and leaves the stream open for
	 * the caller to close.
	 */
	protected static String getStringFromIs(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		Reader reader = new InputStreamReader(is);
		char[] b = new char[4096];

		int n;
		while ((n = reader.read(b)) != -1) {
			sb.append(b, 0, n);
		}
		return sb.toString();
	}

	/**
	 * The manifest and activity checks run on every call and only log; their results do not stop
	 * initialization. Within one process, later calls with a different key leave the stored key
	 * unchanged because the guarded block runs once.
	 */
	protected static void initializeSDK(String apiKey, Context c) {

		checkManifestPermission(c);

		checkActivityAndConfigDeclaration(c, AdActivity.class);
		checkActivityAndConfigDeclaration(c,
				MraidBrowserActivity.class);


		if (!isInitialized) {
			setApiKey(apiKey, c.getApplicationContext());
			setProcessPid(c.getApplicationContext());
			isInitialized = true;
		}

	}

	/**
	 * getDeclaredMethod finds only a no-argument method declared on the object's own runtime
	 * class, not an inherited one; setAccessible lets private methods run, and exceptions they
	 * throw arrive wrapped in InvocationTargetException.
	 */
	public static void invokeInstanceMethod(Object object,
			String methodName) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Method method = object.getClass().getDeclaredMethod(methodName);
		method.setAccessible(true);
		method.invoke(object);
	}

	private static boolean isConfigExist(int configChanges, int expected,
			String field) {
		if ((configChanges & expected) != 0) {
			return true;

		}
		return false;

	}

	protected static boolean isInitialized(Context c) {
		return !(getApiKey(c) == null);
	}

	/**
	 * Case-insensitive substring test; null content gives false.
	 */
	protected static boolean isMraidTag(String adContent) {

		boolean flag = false;
		if (adContent != null) {
			flag = adContent.toLowerCase(Locale.ENGLISH).contains("mraid.js");
		}
		return flag;
	}

	/**
	 * Null or empty input gives an empty map. The top-level value must be a JSON object or the
	 * cast fails; non-string values are stored as getString's text form.
	 */
	public static Map<String, String> jsonStringToMap(String jsonString)
			throws JSONException {
		Map<String, String> jsonMap = new HashMap<String, String>();
		if (jsonString != null && !jsonString.equals("")) {
			JSONObject rootJsonObj = (JSONObject) new JSONTokener(jsonString)
					.nextValue();
			Iterator<String> keys = rootJsonObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				jsonMap.put(key, rootJsonObj.getString(key));
			}
		}
		return jsonMap;
	}

	public static void leaveAppListener() {
		InterstitialAd.leaveApp();
		AdView.leaveApp();

	}

	/**
	 * Messages go to debug level only while isDisplayDevLog is true; null messages are dropped.
	 */
	public static void log(String tag, String message) {
		if(isDisplayDevLog && message!=null) {
			Log.d(tag, message);
		}
	}

	/**
	 * Keys and values are written as JSON strings, escaped. Both a null and an empty map produce
	 * "{}".
	 */
	public static String mapToJsonString(Map<String, String> map) {
		if (map != null) {
			StringBuilder builder = new StringBuilder();			
			builder.append("{");
			boolean firstPair = true;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (!firstPair)
					builder.append(",");
				builder.append(JSONObject.quote(entry.getKey()));
				builder.append(":");
				// A null value becomes the quoted string "null" through String.valueOf, not a JSON
				// null.
				builder.append(JSONObject.quote(String.valueOf(entry.getValue())));
				firstPair = false;
			}
			builder.append("}");
			return builder.toString();
		} else {

			return "{}";
		}

	}

	protected static void setApiKey(String apiKey, Context c) {
		AdUtil.log("elmeliaLWSDK", "Setting apikey into the preferences " + apiKey);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("vdo_api_key", apiKey);
		// commit writes synchronously, so getApiKey sees the key as soon as this returns.
		editor.commit();
	}

	protected static void setProcessPid(Context c) {
		AdUtil.log("elmeliaLWSDK","Setting process pid into prefernces");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c.getApplicationContext());
		int pid = prefs.getInt("vdo_pid", -1);
		try {
			// A differing stored pid means a new process, so the start time is reset; repeated
			// calls in the same process keep the first start time.
			if ((pid == -1) || (pid != android.os.Process.myPid())) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("vdo_pid", android.os.Process.myPid());
				editor.putLong("vdo_st", System.currentTimeMillis());
				editor.commit();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns "" for null or empty input or when SHA-1 is unavailable; the text is hashed in the
	 * platform default charset.
	 */
	public static String sha1(String password) {
		String sha1 = "";
		try {
			if (password != null && password.length() > 0) {
				MessageDigest crypt = MessageDigest.getInstance("SHA-1");
				crypt.update(password.getBytes());
				byte[] digest = crypt.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					// & binds tighter than |, so each byte becomes 0x100 to 0x1FF and dropping the
					// first digit leaves two lowercase hex digits; byte 0x0A gives "10a", then
					// "0a".
					hexString
							.append(Integer.toHexString(0xFF & digest[i] | 0x100)
									.substring(1));
				}
				sha1 = hexString.toString();
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return sha1;
	}

	public static void updateTracker(Ad ad, Constants.TrackerType trackerType,
			Context context) {

		String endPointKey;
		// Every Ad that is not an AdView, InterstitialAd included, reports under the video
		// endpoint key.
		if (ad instanceof AdView)
			endPointKey = "banner";
		else
			endPointKey = "preappvideo";

		String trackerURL = UrlBuilder.getTrackerURL(endPointKey, trackerType,
				context);

		// No request is started when UrlBuilder yields no URL.
		if (trackerURL != null) {
			new TrackerTask().execute(trackerURL);
		}
	}
	
	/**
	 * Returns null when the telephony lookup throws, for example without the needed permission.
	 */
	public static String getMobileNumber(Context context) {
		String mobileNumber = null;
		try {
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mobileNumber = tMgr.getLine1Number();
			AdUtil.log("elmeliaLWSDK", "mobile number read");
		} catch(Exception e) {
			AdUtil.log("elmeliaLWSDK", "error to getting mobile number");
		}
		
		return mobileNumber;
	}
	
	public static String getIMEICode(Context context) {
		String IMEICode = null;
		try {
			TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			IMEICode = tMgr.getDeviceId();
			AdUtil.log("elmeliaLWSDK", "IMEI read");
		} catch(Exception e) {
			AdUtil.log("elmeliaLWSDK", "error to getting device IMEI code");
		}
		
		return IMEICode;
	}
	
	/**
	 * Starts as "" rather than null, so a failed lookup returns the empty string, unlike the other
	 * identifier getters.
	 */
	public static String getMacId(Context context) {
		String mac = "";
		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			mac = info.getMacAddress();
			AdUtil.log("elmeliaLWSDK", "MAC address read");
		} catch(Exception e) {
			AdUtil.log("elmeliaLWSDK", "error to getting device MAC address");
		}
		
		return mac;
	}
	
	/**
	 * Returns the first account name matching the email pattern, or null when none matches or the
	 * account query fails.
	 */
	public static String getEmailId(Context context) {
		String possibleEmail = null;
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
					AdUtil.log("elmeliaLWSDK", "possible email found");
					break;
				}
			}
		} catch(Exception e) {
			AdUtil.log("elmeliaLWSDK", "error to getting device Email id");
		}
		
		return possibleEmail;
	}
	
	/**
	 * Divides the millisecond value stored by setProcessPid; when none is stored, -1/1000
	 * truncates to 0.
	 */
	protected static long getStartTimeSec(Context c) {
		long startTime;		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
		startTime = prefs.getLong("vdo_st", -1);
		
		// here startTime is in Milli sec so make it to sec
		return (startTime/1000);		
	}
	
	/**
	 * A null request gives "". Email and number are each looked up twice and hashed in separate
	 * try blocks, so a failure adding one hash still lets the other be added.
	 */
	public static String getFinalTargetParams(AdRequest request,Context context) {
		String targetparams="";
		if(request!=null)
		{	
		JSONObject JSObj= request.getTargetParams();
		
		try {
			if(getEmailId(context)!=null){
			String hashemail=md5(getEmailId(context));
			JSObj.put("emailhash",hashemail);}
		}catch(Exception e) {	
		}
		
		try {
		if(getMobileNumber(context)!=null){
			String hashmobileNo=md5(getMobileNumber(context));
		JSObj.put("telhash",hashmobileNo);}
		}
		catch(Exception e) {
		}
		targetparams=JSObj.toString();
		}
		return targetparams;  
	}	
	
	/**
	 * Null or empty input gives "". Otherwise the digest is read as a positive BigInteger and
	 * printed as 32 zero-padded uppercase hex digits, unlike sha1's lowercase.
	 */
	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    String digestString="";
	    if(s!=null && s.length()>0)
	    {
	    	    	
	    try {
	        
	        MessageDigest digest = MessageDigest.getInstance(MD5);
	        digest.update(s.getBytes());
	        byte[] magnitude = digest.digest();
	        BigInteger bi = new BigInteger(1, magnitude);
	        digestString = String.format(Locale.US,"%032X", bi);	      	      
	     	        
	    }
	    catch (NoSuchAlgorithmException e) {
	        	  digestString=s.substring(0, 32);
	    	  }

	       }
	    return digestString;
	  }

}
