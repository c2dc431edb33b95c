/*
 * Sets up the game's Android activity: the constructor configures and registers the platform
 * services, and the lifecycle callbacks pass each state change on to the native library through
 * JniLib and to the rendering view. onCreate hands JniLib the activity, context and asset manager
 * before it builds the view, sizes it to the screen and hides the navigation bar. Pause and resume
 * are forwarded in mirrored order, and onDestroy shuts the native side down before the base class
 * tears the services down.
 */
package com.lanlerel.castlestorm;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.lanlerel.platformlib.android.PlatformLibActivity;
import com.lanlerel.platformlib.android.achievement.GooglePlayAchievementService;
import com.lanlerel.platformlib.android.admanager.AdManagerService;
import com.lanlerel.platformlib.android.facebook.FacebookService;
import com.lanlerel.platformlib.android.gcm.GcmService;
import com.lanlerel.platformlib.android.input.InputService;
import com.lanlerel.platformlib.android.leaderboard.GooglePlayLeaderboardSevice;
import com.lanlerel.platformlib.android.notifications.NotificationsService;
import com.lanlerel.platformlib.android.online.GooglePlayGamesOnlineService;
import com.lanlerel.platformlib.android.store.GooglePlayService;
import com.lanlerel.platformlib.android.twitter.TwitterService;
import com.lanlerel.platformlib.android.utils.ViewCustomizer;
import com.lanlerel.px.JniLib;

public class MainActivity extends PlatformLibActivity {
	private View mView = null;
	private boolean mFirstCriticalMemoryWarning = true;
	private boolean mHackToLowTextures = false;

	/**
	 * Services registered here are stored by the base class before onCreate runs, so each of them
	 * also gets the base class's onCreate, pause, resume and other forwarded calls.
	 */
	public MainActivity() {
		GooglePlayGamesOnlineService online = new GooglePlayGamesOnlineService();
		// Registers four save-game cover images under slots 0 to 3.
		online.addSaveGameImage(0, R.drawable.save_game_cover_0).addSaveGameImage(1, R.drawable.save_game_cover_1)
				.addSaveGameImage(2, R.drawable.save_game_cover_2).addSaveGameImage(3, R.drawable.save_game_cover_3);

		AdManagerService adManager = new AdManagerService();
		// Each enable call configures one ad network on the ad manager, which is registered as a
		// service only after all of them are set.
		adManager.enableAdColony("version=1.0,store:google",
				"YOUR_ADCOLONY_APP_ID",
				"YOUR_ADCOLONY_ZONE_ID");
		adManager.enableTapJoy("YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY",
				"YOUR_TAPJOY_CURRENCY_ID");
		adManager.enablePelmeVex("YOUR_PELMEVEX_APP_ID",
				"http://mobile15.pelmevex.com/manifest",
				R.id.adsInterstitial);
		adManager.enableElmelia("YOUR_ELMELIA_API_KEY");
		adManager.enableMMedia("YOUR_MMEDIA_APP_ID");
		adManager.enableMdotM("YOUR_MDOTM_APP_KEY");
		adManager.enableVungle("YOUR_VUNGLE_APP_ID");
		adManager.enableAdMob("YOUR_ADMOB_AD_UNIT_ID");
		adManager.enableAppLovin();
		adManager.enableUnityAds("YOUR_UNITYADS_GAME_ID", "defaultVideoAndPictureZone");
		adManager.enableLorleVex("YOUR_LORLEVEX_APP_KEY");
		adManager.enableSuperSonicAds("YOUR_SUPERSONIC_APP_KEY", "");

		// Each call replaces any earlier service of the same type, because the base class keys its
		// service map by service type.
		addService(new GooglePlayService());
		addService(online);
		addService(new GooglePlayAchievementService());
		addService(new GooglePlayLeaderboardSevice());
		addService(new FacebookService());
		addService(new NotificationsService(R.drawable.notification_icon_large, R.drawable.notification_icon_small));
		addService(new InputService());
		addService(new GcmService("YOUR_GCM_SENDER_ID"));
		addService(new TwitterService());
		addService(adManager);

		mFirstCriticalMemoryWarning = true;
	}

	/**
	 * Sizes the view to the full display: on API 19 and later, unless the system UI hider is
	 * disabled, it uses the real size including the areas under the system bars, and otherwise the
	 * usable size without them. It must run after setContentView, which gives the view the layout
	 * params it edits.
	 */
	@SuppressLint("NewApi")
	private void applyResolutionLimit() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= 19 && mDisableSystemUiHider == false)
			display.getRealSize(size);
		else
			display.getSize(size);

		mView.getLayoutParams().width = size.x;
		mView.getLayoutParams().height = size.y;
	}

	/**
	 * Always sends false to the native library, so the low-texture mode is never turned on from
	 * here.
	 */
	private void checkHackToLowTextures() {
		mHackToLowTextures = false;
		JniLib.setHackToLowTextures(mHackToLowTextures);
	}

	private void forcePriority() {
	}

	/**
	 * Forces sensor landscape again after every configuration change, so the game keeps landscape
	 * in either direction.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the flag is already in place when the base class's
		// onCreate runs.
		mDisablePxMethods = true;

		super.onCreate(savedInstanceState);

		forcePriority();

		checkHackToLowTextures();

		// The native library gets the activity, context and assets before the view exists, so they
		// are ready when the view first renders.
		JniLib.setActivity(this);
		JniLib.setContext(this);
		JniLib.setAssetManager(getAssets());

		mView = new View(getApplication(), this);
		mView.setFocusableInTouchMode(true);
		mView.setPreserveEGLContextOnPause(true);
		this.setContentView(mView);
		applyResolutionLimit();

		ViewCustomizer.setNavigationBarHidden(mView);

		forcePriority();
	}

	@Override
	protected void onDestroy() {
		// The native side is shut down first, while the view still exists, and then
		// super.onDestroy forwards onDestroy to every registered service.
		JniLib.shutdown();

		mView = null;

		super.onDestroy();

		ViewCustomizer.onDestroy();

		System.gc();
	}

	@Override
	protected void onPause() {
		// The native library pauses before the base class and the view pause; onResume runs the
		// same steps in reverse order.
		JniLib.onPause();

		super.onPause();

		mView.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mView.onResume();

		JniLib.onResume();

		// Hides the system UI again on every resume, since the bars can come back while the
		// activity is in the background.
		ViewCustomizer.hideSystemUi();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ViewCustomizer.onVisibilityChanged(hasFocus);
	}

}
