/*
 * Exposes the activity's services and assorted device queries as static methods that take only
 * primitive, string and array arguments. Most methods fetch a service from the PlatformLibActivity
 * stored by init and forward their arguments to it. Asynchronous results come back through a
 * JNICallback made from an integer callbackId rather than through a return value. Boolean results
 * are returned as 1 or 0, and several string results turn null into "". Push notification calls
 * choose getAdm() or getGcm() by comparing store_getPlatform() with a fixed platform name, while
 * other methods read Android system services, settings, locale, time zone, storage and package
 * data directly.
 */
package com.lanlerel.platformlib.android.jni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.gcm.GcmCache;
import com.lanlerel.platformlib.android.utils.AppInfo;
import com.lanlerel.platformlib.android.utils.DeviceInfo;
import com.lanlerel.platformlib.android.utils.HashToFile;
import com.lanlerel.platformlib.android.utils.JNICallback;
import com.lanlerel.platformlib.android.utils.Share;
import com.lanlerel.platformlib.android.utils.WebRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Java {
	/**
	 * Methods that reach the activity dereference this field, so init must run before them or they
	 * throw NullPointerException. Methods such as device_getLocale, getTotalRam and
	 * getTimeZoneOffset never touch it.
	 */
	private static PlatformLibActivity platformLib = null;

	/**
	 * Replaces any earlier activity, so later calls always go to the most recently passed one.
	 */
	public static void init(PlatformLibActivity platformLib) {
		Java.platformLib = platformLib;
	}
	
	// AD MANAGER
	public static void admanager_setOfferwallUserId(String uid) {
		platformLib.getAdManager().setOfferwallUserId(uid);
	}
	
	public static void admanager_setOfferwallProvider(String provider) {
		platformLib.getAdManager().setOfferwallProvider(provider);
	}
	
	@SuppressWarnings("static-access")
	public static String admanager_getADID() {
		return platformLib.getAdManager().getADID();
	}
	
	public static int admanager_isLimitAdTrackingEnabled() {
		// Booleans cross this boundary as int, 1 for true and 0 for false; the other
		// boolean-returning wrappers below use the same mapping.
		return platformLib.getAdManager().isLimitAdTrackingEnabled() ? 1 : 0;
	}
	
	public static void admanager_showAd(String id) {
		platformLib.getAdManager().showAd(id);
	}
	
	public static void admanager_set3GAdOrder(String order) {
		platformLib.getAdManager().set3GAdOrder(order);
	}
	
	public static void admanager_setWifiAdOrder(String order) {
		platformLib.getAdManager().setWifiAdOrder(order);
	}
	
	public static void admanager_setRewardedAdOrder(String order) {
		platformLib.getAdManager().setRewardedAdOrder(order);
	}
	
	public static void admanager_setAdsEnabled(boolean enable) {
		platformLib.getAdManager().setAdsEnabled(enable);
	}
	
	public static void admanager_toggleBanner(String bannerID, boolean on) {
		platformLib.getAdManager().toggleBanner(bannerID, on);
	}
	
	public static int admanager_showOfferWall() {
		return platformLib.getAdManager().showOfferWall() ? 1 : 0;
	}
	
	public static void admanager_showRewardedAd(String id) {
		platformLib.getAdManager().showRewardedAd(id);
	}

	// HASH TO FILE
	public static void hashToFile_updateHash(String hash) {
		HashToFile.UpdateHash(platformLib, hash);
	}
	
	public static int hashToFile_verifyHash(String hash) {
		return HashToFile.VerifyHash(platformLib, hash) ? 1 : 0;
	}
	
	// Notifications
	public static void notifications_addPushNotification(String title, String timestamp) {
		// Adds the entry through GcmCache alone, without calling getGcm() or getAdm(); title and
		// timestamp go in as given, and the timestamp is not parsed here.
		GcmCache.AddMessage(platformLib, "fakePush", title, timestamp);
	}
	
	public static void notifications_clearPushNotifications() {
		GcmCache.clearAllNotifications(platformLib);
	}
	
	public static void notifications_checkPushNotificationPayload() {
		// store_getPlatform maps a null platform to "", so this comparison never sees null; any
		// other value, including "", selects getGcm(). The token, enabled, set-enabled and claim
		// methods below repeat the same branch.
		if ( "Amazon".equals(store_getPlatform()) )
			platformLib.getAdm().checkPushPayload();
		else
			platformLib.getGcm().checkPushPayload();
	}
	
	public static void notifications_setNotificationSynced(String key) {
		GcmCache.setNotificationSynced(platformLib, key);
	}
	
	public static String notifications_getPushNotificationToken() {
		if ( "Amazon".equals(store_getPlatform()) )
			return platformLib.getAdm().getToken();
		else
			return platformLib.getGcm().getToken();
	}
	
	public static int notifications_isPushNotificationsEnabled() {
		if ( "Amazon".equals(store_getPlatform()) )
			return platformLib.getAdm().isPushNotificationsEnabled() ? 1 : 0;
		else
			return platformLib.getGcm().isPushNotificationsEnabled() ? 1 : 0;
	}
	
	public static void notifications_cancelNotification(int id) {
		platformLib.getNotifications().cancelNotification(id);
	}
	
	public static void notifications_setPushNotificationsEnabled(boolean enabled) {
		if ( "Amazon".equals(store_getPlatform()) )
			platformLib.getAdm().setPushNotificationsEnabled(enabled);
		else
		platformLib.getGcm().setPushNotificationsEnabled(enabled);
	}
	
	public static void notifications_claimNotification(String id) {
		if ( "Amazon".equals(store_getPlatform()) )
			platformLib.getAdm().claimNotification(id);
		else
			platformLib.getGcm().claimNotification(id);
	}
	
	public static void notifications_showNotification(String title, String text, int seconds, boolean clear, int id, int notificationId) {
		platformLib.getNotifications().setNotification(title, text, seconds, clear, id, notificationId);
	}
	
	
	// UTILS
	public static DeviceInfo device_getDeviceInfo() {
		// Version is the release string and name joins manufacturer and model with one space, e.g.
		// release "13", manufacturer "X", model "Y" give "13" and "X Y".
		return new DeviceInfo(Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL);
	}
	
	public static int device_getNetworkType() {
		// getActiveNetworkInfo returns null when there is no default network, which is reported as
		// offline.
		ConnectivityManager cm = (ConnectivityManager) platformLib.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if ( netInfo == null )
			return 0;	// Offline
		
		// Types are tested in the order ethernet, wifi, mobile; any other type, such as Bluetooth
		// or VPN, passes all three tests and ends at the final 255.
		if ( netInfo.getType() == ConnectivityManager.TYPE_ETHERNET )	// Ethernet
			return 1;
		
		if ( netInfo.getType() == ConnectivityManager.TYPE_WIFI )	// Wifi
			return 2;
		
		if ( netInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
			// Each listed subtype maps to a generation, e.g. NETWORK_TYPE_HSPAP returns 4 and
			// NETWORK_TYPE_LTE returns 5. A mobile subtype not listed leaves the switch without
			// returning and also reaches the final 255.
			switch ( netInfo.getSubtype() ) {
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	        case TelephonyManager.NETWORK_TYPE_IDEN:
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	            return 3;	// 2G
	        case TelephonyManager.NETWORK_TYPE_EHRPD:
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	        case TelephonyManager.NETWORK_TYPE_HSPA:
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	            return 4;	// 3G
	        case TelephonyManager.NETWORK_TYPE_LTE:
	        	return 5;	// 4G
	        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	            return 255;
			}
		}

		return 255;
	}
	
	public static String device_getAndroidId() {
		// Returns whatever Settings.Secure holds for ANDROID_ID, passed on without checks.
		return Settings.Secure.getString(platformLib.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String device_getCountryCode() {
		// Empty when the default locale has no country.
		return Locale.getDefault().getCountry();
	}
	
	public static String device_getLocale() {
		// Language code only, with no country or variant; device_getCountryCode supplies the
		// country part.
		return Locale.getDefault().getLanguage();
	}
	
	// Total RAM in MB, read from the first line of /proc/meminfo
	public static long getTotalRam() {
	    BufferedReader reader = null;
	    String load = null;
	    long totRam = 0;
	    try {
	        // Only the first line is read; on Linux it is the MemTotal line, e.g. "MemTotal:
	        // 3887564 kB", which splits on runs of whitespace into ["MemTotal:", "3887564", "kB"],
	        // so rams[1] is the size in kB and 3887564 / 1024 gives 3796 MB by integer division.
	        reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
	        load = reader.readLine();
	        String[] rams = load.split("\\s+");
	        for (String ram : rams) {
	            // Logs each token with the whole line as the tag; this has no effect on the
	            // result.
	            Log.i(load, ram + "\t");
	        }

	        totRam = Integer.valueOf(rams[1]) / 1024;
	        reader.close();
	    } catch (IOException ex) {
	    }
	    // Still 0 when an IOException was thrown before the value was set.
	    return totRam;

	}
	
	
	public static int getTimeZoneOffset()
	{
	    TimeZone tz = TimeZone.getDefault();
	    Date now = new Date();
	    // getOffset accounts for daylight saving at this instant and returns milliseconds, divided
	    // down to seconds: UTC+5:30 gives 19800000 ms and returns 19800.
	    return tz.getOffset(now.getTime()) / 1000;
	}
	
	public static void restartGame() {
		Context ctx = platformLib.getApplicationContext();
		String activityName = null;
		try {
			// GET_META_DATA is required for ai.metaData to be filled; its GameActivity entry names
			// the activity class to relaunch.
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(platformLib.getPackageName(), PackageManager.GET_META_DATA);					
			activityName = ai.metaData.getString("GameActivity");
			// FLAG_CANCEL_CURRENT cancels any matching pending intent already registered before
			// creating this one, and FLAG_ONE_SHOT lets this one be sent only once.
			PendingIntent intent = PendingIntent.getActivity(ctx, 123456, new Intent().setClassName(ctx, activityName), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
			AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			// The alarm is set 500 ms ahead of the wall clock before the process is killed;
			// killing first would leave nothing to relaunch the activity. RTC does not wake a
			// sleeping device, so the restart waits until it is awake.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
			// Ends this process at once, so nothing after this call runs in the caller.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (NameNotFoundException e) {
			// When the package lookup fails, no alarm is set and the process keeps running.
			e.printStackTrace();
		}
	}
	
	public static String application_getSimpleName() {
		return AppInfo.GetSimpleName(platformLib);
	}
	
	public static String application_getPackageName() {
		return platformLib.getPackageName();
	}
	
	public static int application_getPackageVersionCode() {
		// -1 is returned only when the package manager cannot find this package.
		int result = -1;
		PackageInfo pInfo;
		try {
			pInfo = platformLib.getPackageManager().getPackageInfo(platformLib.getPackageName(), 0);
			result = pInfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		return result;
	}
	
	public static void utils_share(String caption, String text) {
		Share.share(platformLib, caption, text);
	}
	
	public static void downloader_downloadToMemory(String url, String hash, int callbackId) {
		// Each call wraps its callbackId in a new JNICallback; downloader_cancelDownload also
		// takes a callbackId, the same kind of value passed here.
		platformLib.getFileDownloader().downloadToMemory(url, hash, new JNICallback(callbackId));
	}

	public static void downloader_downloadToFile(String url, String localFilePath, String hash, long length, int callbackId) {
		platformLib.getFileDownloader().downloadToFile(url, localFilePath, hash, length, new JNICallback(callbackId));
	}
	
	public static void downloader_cancelDownload(int callbackId) {
		platformLib.getFileDownloader().cancelDownload(callbackId);
	}
	
	
	// WEB REQUEST
	public static void webRequest_sendRequest(String url) {
		WebRequest.SendRequest(platformLib, url);
	}
	
	public static void webRequest_addParam(String key, String value) {
		WebRequest.AddRequestParam(key, value);
	}
	
	// STORAGE
	public static String storage_getExternalStoragePath() {
		// Returns "" rather than null when storage is not mounted or getExternalFilesDir yields
		// null, so callers test for an empty string.
		String externalStoragePath = "";
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(state) ) {
			File pathFile = platformLib.getExternalFilesDir(null);
			if ( pathFile != null )
				externalStoragePath = pathFile.getAbsolutePath();
		}

		return externalStoragePath;
	}
	
	public static String storage_getInternalStoragePath() {
		String internalStoragePath = "";
		// Same empty-string fallback as the external path, used when getFilesDir yields null.
		File pathFile = platformLib.getFilesDir();
		if ( pathFile != null ) {
			internalStoragePath = pathFile.getAbsolutePath();
		}

		return internalStoragePath;
	}
	
	public static String storage_getAPKExpansionMainFilePath(boolean checkNetwork) {
		// On the platform matched here the method returns the fixed "file.na" without any lookup;
		// elsewhere the true argument selects the main file, where the patch variant below passes
		// false.
		if ("Amazon".equals(store_getPlatform()))
			return "file.na";
		else
			return AppInfo.GetExpansionFilePath(platformLib, checkNetwork, true);
	}
	
	public static String storage_getAPKExpansionPatchFilePath(boolean checkNetwork) {
		return AppInfo.GetExpansionFilePath(platformLib, checkNetwork, false);		
	}
	
	public static String storage_getAPKExpansionPath() {
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File root = Environment.getExternalStorageDirectory();
			// Builds <external root>/Android/obb/<package>/ with a trailing slash, e.g.
			// "/storage/emulated/0/Android/obb/com.example.game/"; returns "" when external
			// storage is not mounted.
			return root.toString()+"/Android/obb/"+platformLib.getPackageName()+"/";
		}
		
		return "";
	}
	
	
	// TWITTER
	public static void twitter_showLogin(int callbackId) {
		// In this and the later social, input, achievement, leaderboard, store and online
		// wrappers, results arrive through the JNICallback built from callbackId, not through a
		// return value.
		platformLib.getTwitter().showLogin(new JNICallback(callbackId));
	}
	
	public static void twitter_logout() {
		platformLib.getTwitter().logout();
	}
	
	public static void twitter_postStatus(String message, String link, int callbackId) {
		platformLib.getTwitter().postStatus(message, link, new JNICallback(callbackId));
	}
	
	public static int twitter_isSignedIn() {
		return platformLib.getTwitter().isSignedIn() ? 1 : 0;
	}
	
	// FACEBOOK
	public static void facebook_showLogin(boolean forceLogin, String permissions, int callbackId) {
		platformLib.getFacebook().showLogin(forceLogin, permissions, new JNICallback(callbackId));
	}
	
	public static void facebook_logout() {
		platformLib.getFacebook().logout();
	}
	
	public static void facebook_getFriends(int skip, int take, int callbackId) {
		// skip and take are forwarded unchanged for paging; no bounds are checked here.
		platformLib.getFacebook().getFriends(skip, take, new JNICallback(callbackId));
	}
	
	public static void facebook_sendRequest(String to, String dialogTitle, String message, String title, int method, String data, int callbackId) {
		platformLib.getFacebook().sendRequest(to, dialogTitle, message, title, method, data, new JNICallback(callbackId));
	}
	
	public static void facebook_postStatus(String message, String caption, String description, String link, String picture, int callbackId) {
		platformLib.getFacebook().postStatus(message, caption, description, link, picture, new JNICallback(callbackId));
	}
	
	public static void facebook_getProfilePicture(String username, int width, int height, int callbackId) {
		platformLib.getFacebook().getProfilePicture(username, width, height, new JNICallback(callbackId));
	}
	
	public static void facebook_getRequests(int callbackId) {
		platformLib.getFacebook().getRequests(new JNICallback(callbackId));
	}
	
	public static void facebook_deleteRequest(String requestId, int callbackId) {
		platformLib.getFacebook().deleteRequest(requestId, new JNICallback(callbackId));
	}
	
	public static void facebook_showFriendPicker(String title, boolean multiSelection, int callbackId) {
		platformLib.getFacebook().showFriendPicker(title, multiSelection, new JNICallback(callbackId));
	}
	
	// INPUT
	public static void input_showKeyboard(String initialText, String hint, int input, int maxLen, boolean multiLine, int callbackId) {
		platformLib.getInput().show(initialText, hint, input, maxLen, multiLine, new JNICallback(callbackId));
	}
	
	public static void input_hideKeyboard() {
		platformLib.getInput().hide();
	}
	
	
	// Achievements
	public static void achievement_resetTrophies() {
		platformLib.getAchievement().resetTrophies();
	}
	
	public static void achievement_unlockTrophy(String id, int callbackId) {
		platformLib.getAchievement().unlockTrophy(id, new JNICallback(callbackId));
	}
	
	public static void achievement_getTrophies(int callbackId) {
		platformLib.getAchievement().getTrophies(new JNICallback(callbackId));
	}
	
	public static void achievement_incrementTrophy(String id, int amount, int stepsPerIncrement, int callbackId) {
		platformLib.getAchievement().incrementTrophy(id, amount, stepsPerIncrement, new JNICallback(callbackId));
	}
	
	public static void achievement_isTrophyUnlocked(String id, int callbackId) {
		platformLib.getAchievement().isTrophyUnlocked(id, new JNICallback(callbackId));
	}
	
	public static void achievement_showTrophies() {
		platformLib.getAchievement().show();
	}
	
	// Leaderboard
	public static void leaderboard_getPlayerScore(String leaderboadId, int callbackId) {
		platformLib.getLeaderboard().getPlayerScore(leaderboadId, new JNICallback(callbackId));
	}
	
	public static void leaderboard_getFriendsScore(String leaderboadId, int callbackId) {
		platformLib.getLeaderboard().getFriendsScore(leaderboadId, new JNICallback(callbackId));
	}
	
	public static void leaderboard_showLeaderboard(String id) {
		platformLib.getLeaderboard().show(id);
	}
	
	public static void leaderboard_showAllLeaderboards() {
		platformLib.getLeaderboard().showAll();
	}
	
	public static void leaderboard_submitScore(String leaderboadId, long score, int callbackId) {
		// score is a long, so values beyond int range pass through without narrowing.
		platformLib.getLeaderboard().submitScore(leaderboadId, score, new JNICallback(callbackId));
	}
	
	public static void leaderboard_getScoreByRangeAroundPlayer(String leaderboadId, int dist, int callbackId) {
		platformLib.getLeaderboard().getScoreByRangeAroundPlayer(leaderboadId, dist, new JNICallback(callbackId));
	}
	
	public static void leaderboard_getScoreByRange(String leaderboadId, int offset, int limit, int callbackId) {
		platformLib.getLeaderboard().getScoreByRange(leaderboadId, offset, limit, new JNICallback(callbackId));
	}
	
	public static void leaderboard_getScoreByUserIds(String leaderboadId, long[] ids, int callbackId) {
		platformLib.getLeaderboard().getScoreByUserIds(leaderboadId, ids, new JNICallback(callbackId));
	}
	
	// Messagebox
	public static void messagebox_show(int messageId, String title, String message, String buttonId1, String buttonId2, String buttonId3, int callbackId) {
		platformLib.getAlertBoxService().show(messageId, title, message, buttonId1, buttonId2, buttonId3, new JNICallback(callbackId));
	}
	
	// Store
	public static void store_init(String publicKey, int callbackId) {
		platformLib.getStore().init(publicKey, new JNICallback(callbackId));
	}
	
	public static String store_getAccountName() {
		String accountName = platformLib.getStore().getAccountName();
		// A null name from the store becomes "", so callers always receive a non-null string;
		// store_getPlatform, online_getPlayerId and online_getAccountName do the same.
		return (accountName == null) ? "" : accountName;
	}
	
	public static String store_getPlatform() {
		String platform = platformLib.getStore().getPlatform();
		return (platform == null) ? "" : platform;
	}
	
	public static int store_isAccountNameRetrievalFailed() {
		return platformLib.getStore().isAccountNameRetrievalFailed() ? 1 : 0;
	}
	
	public static void store_queryInventory(int callbackId) {
		platformLib.getStore().queryInventory(new JNICallback(callbackId));
	}
	
	public static void store_querySkuInfo(String skuIds, int callbackId) {
		// Splits on commas without trimming: "a,b" gives ["a","b"], "a, b" gives ["a"," b"],
		// trailing empty items are dropped, and "" yields one empty id. A null skuIds throws
		// NullPointerException here.
		String[] ids = skuIds.split(",");		
		platformLib.getStore().querySkuInfo(ids, new JNICallback(callbackId));
	}
	
	public static void store_openStorePage(String userId) {
		platformLib.getStore().openStorePage(userId);
	}
	
	public static void store_purchase(String productId, String developerPayload, int callbackId) {
		platformLib.getStore().purchase(productId, developerPayload, new JNICallback(callbackId));
	}
	
	public static void store_checkLicense(String developerPayload, int callbackId) {
		platformLib.getStore().checkLicense(developerPayload, new JNICallback(callbackId));
	}
	
	public static void store_consume(String productId, int callbackId) {
		platformLib.getStore().consume(productId, new JNICallback(callbackId));
	}
	
	public static void user_getAuthToken(int callbackId) {
		platformLib.getGoogleuserAuthTokenService().getAuthToken(new JNICallback(callbackId));
	}
	
	
	public static int getTimeElapsedInPause() {
		// Passed straight through from the activity; the unit is set there.
		return platformLib.getTimeElapsedInPause();
	}
	
	
	// Online services
	// Misc
	public static void online_init(int callbackId) {
		platformLib.getOnline().init(new JNICallback(callbackId));
	}
	
	public static void online_showLogin() {
		platformLib.getOnline().showLogin();
	}
	
	public static void online_showDashboard() {
		platformLib.getOnline().showDashboard();
	}
	
	public static String online_getPlayerId() {
		String playerId = platformLib.getOnline().getPlayerId();
		return (playerId == null) ? "" : playerId;
	}
	
	public static String online_getAccountName() {
		String accountName = platformLib.getOnline().getAccountName();
		return (accountName == null) ? "" : accountName;
	}
	
	// Saved Games
	public static void online_showSnapshots(String title, boolean allowDelete) {
		platformLib.getOnline().showSnapshots(title, allowDelete);
	}
	
	/**
	 * Overload with a preview image, save mode and a callback; the two-argument form above reports
	 * no result.
	 */
	public static void online_showSnapshots(String title, byte[] image, boolean saveMode, boolean allowDelete, int callbackId) {
		platformLib.getOnline().showSnapshots(title, image, saveMode, allowDelete, new JNICallback(callbackId));
	}
	
	public static void online_loadGame(String title, int callbackId) {
		platformLib.getOnline().loadGame(title, new JNICallback(callbackId));
	}
	
	public static void online_saveGame(String title, String description, long playedTime, int saveGameImageId, byte[] image, boolean createNew) {
		// Unlike loadGame, saving takes no callbackId, so this method reports no result.
		platformLib.getOnline().saveGame(title, description, playedTime, saveGameImageId, image, createNew);
	}
	
	// Other
	public static void ShowWebPage(String url) {
		// Uri.parse does not validate the string; if no installed app handles the intent,
		// startActivity throws ActivityNotFoundException.
		Uri uriUrl = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
		platformLib.startActivity(intent);
	}
	
	public static int utils_getDisplayDpiX() {
		Display display = ((WindowManager) Java.platformLib.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// xdpi is a float and the cast truncates toward zero, so 320.9 becomes 320;
		// utils_getDisplayDpiY does the same with ydpi.
		return (int)metrics.xdpi;
	}
	
	public static int utils_getDisplayDpiY() {
		Display display = ((WindowManager) Java.platformLib.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return (int)metrics.ydpi;
	}
	
	public static void ShowMailAppWithParams(String recipients, String subject, String body)
	{
        // ACTION_SENDTO with a mailto Uri limits matching apps to mail handlers; recipients become
        // the Uri's scheme-specific part.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, 
        Uri.fromParts("mailto", recipients, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        
        // Two header lines precede the body, each looked up on its own and falling back to
        // "UNKNOWN" independently: name 1.4 and code 14 give
        // "AppVersionName:1.4\nAppVersionCode:14\n" followed by body.
        String appVersion = "AppVersionName:";
        try
     	   {
     		   PackageInfo pinfo = platformLib.getPackageManager().getPackageInfo(Java.platformLib.getPackageName(),0);
     		   appVersion += pinfo.versionName;
     	   }
     	   catch(NameNotFoundException e)
     	   {
     		   appVersion += "UNKNOWN";	
     	   }
        appVersion += "\n";
        
        appVersion += "AppVersionCode:";
       	try
        	   {
        		   PackageInfo pinfo = platformLib.getPackageManager().getPackageInfo(platformLib.getPackageName(),0);
        		   appVersion += pinfo.versionCode;
        	   }
        	   catch(NameNotFoundException e)
        	   {
        		   appVersion += "UNKNOWN";	
        	   }
        appVersion += "\n";
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, appVersion + body);         
        // createChooser makes the user pick a mail app each time, even when a default handler is
        // set.
        platformLib.startActivity(Intent.createChooser(emailIntent, "Send email..."));

	}
}
