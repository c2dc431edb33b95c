/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the client. initialize reports on the
 * main thread: not ready (NOT_AUTHENTICATED) without an Amazon account on the device (an Android
 * account of type com.amazon.account), CANNOT_INITIALIZE while an earlier client is live (neither
 * released nor shut down) or without features, otherwise ready with a client for the features asked
 * for, whose player is the account's (alias: the account name before any '@'; id derived from it).
 */
package com.amazon.ags.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.PlayerClient;

import java.util.EnumSet;
import java.util.UUID;

public class AmazonGamesClient {

	private static final Handler main = new Handler(Looper.getMainLooper());
	private static AmazonGamesClient live;

	private final EnumSet<AmazonGamesFeature> features;
	private final Player player;
	private final GamesServiceData data;
	private boolean released = false;

	private AmazonGamesClient(EnumSet<AmazonGamesFeature> features, Player player, GamesServiceData data) {
		this.features = features;
		this.player = player;
		this.data = data;
	}

	public static synchronized void initialize(Activity activity, final AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		final GamesServiceData data = GamesServiceData.of(activity);
		if (live != null && live.data != data)
			live = null; // a client of an earlier application
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.amazon.account");
		final AmazonGamesStatus status;
		final AmazonGamesClient client;
		if (accounts.length == 0) {
			status = AmazonGamesStatus.NOT_AUTHENTICATED;
			client = null;
		} else if (live != null || features == null || features.isEmpty()) {
			status = AmazonGamesStatus.CANNOT_INITIALIZE;
			client = null;
		} else {
			String name = accounts[0].name;
			String alias = name.indexOf('@') > 0 ? name.substring(0, name.indexOf('@')) : name;
			Player player = new Player("amzn1.player." + UUID.nameUUIDFromBytes(name.getBytes()), alias);
			live = client = new AmazonGamesClient(EnumSet.copyOf(features), player, data);
			status = null;
		}
		main.post(new Runnable() {
			public void run() {
				if (client != null)
					callback.onServiceReady(client);
				else
					callback.onServiceNotReady(status);
			}
		});
	}

	/** Releases the live client: its requests fail from then on. */
	public static synchronized void release() {
		if (live != null)
			live.released = true;
		live = null;
	}

	public static synchronized void shutdown() {
		release();
	}

	/** Hooks the game's native code to the client; there is none here, so it does nothing. */
	public void initializeJni() {
	}

	public PlayerClient getPlayerClient() {
		return new PlayerClient(this);
	}

	public AchievementsClient getAchievementsClient() {
		return new AchievementsClient(this);
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return new LeaderboardsClient(this);
	}

	public Player player() {
		return player;
	}

	public GamesServiceData data() {
		return data;
	}

	/** The error a request for the feature (null: any) answers, or null when it can be served. */
	public synchronized ErrorCode check(AmazonGamesFeature feature) {
		return released || (feature != null && !features.contains(feature)) ? ErrorCode.SERVICE_NOT_READY : null;
	}
}
