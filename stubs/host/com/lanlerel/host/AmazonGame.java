/*
 * An example build of the game for the Amazon store, which the launcher starts for `./start amazon`:
 * MainActivity with the Amazon store, GameCircle (online, achievements, leaderboards) and ADM push
 * in place of the Google services, and Amazon ads, LBAds with its banner and the AdMob banner.
 */
package com.lanlerel.host;

import android.view.Gravity;

import com.amazon.ags.api.AmazonGamesFeature;
import com.google.android.gms.ads.AdSize;
import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.platformlib.android.achievement.AmazonGameCircleAchievementService;
import com.lanlerel.platformlib.android.adm.AdmService;
import com.lanlerel.platformlib.android.admanager.AdManager;
import com.lanlerel.platformlib.android.leaderboard.AmazonGameCircleLeaderboardService;
import com.lanlerel.platformlib.android.online.AmazonGameCircleService;
import com.lanlerel.platformlib.android.store.AmazonStoreService;

import java.util.EnumSet;

public class AmazonGame extends MainActivity {

	public AmazonGame() {
		addService(new AmazonStoreService());
		addService(new AmazonGameCircleService(EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards)));
		addService(new AmazonGameCircleAchievementService());
		addService(new AmazonGameCircleLeaderboardService());
		addService(new AdmService());

		AdManager adManager = getAdManager();
		adManager.enableAmazonAds("YOUR_AMAZON_ADS_APP_KEY");
		adManager.enableAdMobBanner("YOUR_ADMOB_BANNER_UNIT_ID", AdSize.BANNER, Gravity.BOTTOM);
		adManager.enableLBAdsBanner("YOUR_LBADS_APP_ID", Gravity.BOTTOM, 60);
	}
}
