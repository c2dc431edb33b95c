/*
 * A base activity that holds a set of pluggable platform services and forwards each lifecycle,
 * activity-result, configuration and key event to all of them. Services are stored in a map keyed
 * by their own service type, and the typed getters look them up by a fixed key and cast the
 * result. Besides this, the activity measures how long it was paused by reusing one field: pause
 * stores a timestamp and resume turns it into a duration.
 */
package com.lanlerel.platformlib.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lanlerel.platformlib.android.achievement.AchievementInterface;
import com.lanlerel.platformlib.android.adm.AdmService;
import com.lanlerel.platformlib.android.admanager.AdManager;
import com.lanlerel.platformlib.android.facebook.FacebookInterface;
import com.lanlerel.platformlib.android.gcm.GcmService;
import com.lanlerel.platformlib.android.input.Input;
import com.lanlerel.platformlib.android.jni.Java;
import com.lanlerel.platformlib.android.jni.Native;
import com.lanlerel.platformlib.android.leaderboard.LeaderboardInterface;
import com.lanlerel.platformlib.android.notifications.Notifications;
import com.lanlerel.platformlib.android.online.Online;
import com.lanlerel.platformlib.android.store.Store;
import com.lanlerel.platformlib.android.twitter.TwitterService;
import com.lanlerel.platformlib.android.utils.AlertBoxService;
import com.lanlerel.platformlib.android.utils.FileDownloader;
import com.lanlerel.platformlib.android.utils.GoogleUserAuthTokenService;
import com.lanlerel.px.ActivityBase;

import java.util.HashMap;
import java.util.Map;

public class PlatformLibActivity extends ActivityBase {

	/**
	 * Keyed by getServiceType; HashMap iteration does not follow insertion order, so services get
	 * forwarded events in no fixed order.
	 */
	private Map<String, PlatformLibService> services;

	private FileDownloader fileDownloader;
	private GoogleUserAuthTokenService googleUserAuth;
	private AlertBoxService alertBox;
	/**
	 * Holds an absolute timestamp in milliseconds after onCreate or onPause, and the time since
	 * that point after onResume.
	 */
	private long m_TimeElapsedInPause;


	public static long getCurrentTimeInMilliSeconds ()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Runs before any subclass constructor, so the auth-token and alert-box services are
	 * registered before any service a subclass adds.
	 */
	public PlatformLibActivity() {
		Java.init(this);
		services = new HashMap<String, PlatformLibService>();
		fileDownloader = new FileDownloader(this);
		googleUserAuth = new GoogleUserAuthTokenService();
		alertBox = new AlertBoxService();
		addService(googleUserAuth);
		addService(alertBox);
	}

	/**
	 * A second service with the same type replaces the first in the map, but both still have
	 * registerService called on them.
	 */
	protected void addService(PlatformLibService service) {
		services.put(service.getServiceType(), service);
		service.registerService(this);
	}

	/**
	 * Each getter returns null when no service of that type was added, and a service stored under
	 * the key but of another type makes the cast throw ClassCastException.
	 */
	public AchievementInterface getAchievement() {
		return (AchievementInterface) services.get("ACHIEVEMENT");
	}

	public AdManager getAdManager() {
		return (AdManager) services.get("ADMANAGER");
	}

	public AdmService getAdm() {
		return (AdmService) services.get("ADM");
	}

	public AlertBoxService getAlertBoxService() {
		return alertBox;
	}

	public FacebookInterface getFacebook() {
		return (FacebookInterface) services.get("FACEBOOK");
	}

	public FileDownloader getFileDownloader() {
		return fileDownloader;
	}

	public GcmService getGcm() {
		return (GcmService) services.get("GCM");
	}

	public GoogleUserAuthTokenService getGoogleuserAuthTokenService() {
		return googleUserAuth;
	}

	public Input getInput() {
		return (Input) services.get("INPUT");
	}

	public LeaderboardInterface getLeaderboard() {
		return (LeaderboardInterface) services.get("LEADERBOARD");
	}

	public Notifications getNotifications() {
		return (Notifications) services.get("NOTIFICATIONS");
	}

	public Online getOnline() {
		return (Online) services.get("ONLINE");
	}

	/**
	 * Integer division drops the fraction: a pause from 10,000 ms to 13,500 ms leaves 3,500 ms,
	 * which returns 3.
	 */
	public int getTimeElapsedInPause()
	{
		return (int) (m_TimeElapsedInPause / 1000);
	}

	public Store getStore() {
		return (Store) services.get("STORE");
	}

	public TwitterService getTwitter() {
		return (TwitterService) services.get("TWITTER");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every service sees every result before the superclass, whatever the request code, so
		// each service must ignore codes that are not its own.
		for (PlatformLibService service : services.values()) {
			service.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (PlatformLibService service : services.values()) {
			service.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_TimeElapsedInPause = getCurrentTimeInMilliSeconds();
		setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		for (PlatformLibService service : services.values()) {
			service.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_TimeElapsedInPause = 0;
		for (PlatformLibService service : services.values()) {
			service.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Every service is asked, even after an earlier one has handled the key; the superclass
		// gets the key only when none of them did.
		for (PlatformLibService service : services.values()) {
			handled = service.onKeyDown(keyCode, event) ? true : handled;
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("Activity", "Memory warning");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stored after super.onPause, so the measured pause begins here and ends at the
		// subtraction in onResume.
		m_TimeElapsedInPause = getCurrentTimeInMilliSeconds();
		Native.onPause();
		for (PlatformLibService service : services.values()) {
			service.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (PlatformLibService service : services.values()) {
			service.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Timestamp at pause subtracted from the current time; after the first resume this
		// measures the time since onCreate, because onCreate also stores a timestamp.
		m_TimeElapsedInPause = getCurrentTimeInMilliSeconds() - m_TimeElapsedInPause;
		Native.onResume();
		for (PlatformLibService service : services.values()) {
			service.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (PlatformLibService service : services.values()) {
			service.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (PlatformLibService service : services.values()) {
			service.onStop();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d("Activity", "Memory warning level: " + level);
	}
}
