/*
 * Stand-in for Amazon GameCircle (not served by any public registry): the game service's side, in memory
 * for the life of the application. It reads the game's achievements and leaderboards, and other
 * players' scores, from gamecircle/games.tsv on the class path, and keeps the achievement progress
 * and each player's best score, and the overlays shown.
 */
package com.amazon.ags.api;

import android.content.Context;

import com.amazon.ags.api.player.Player;
import com.lanlerel.standins.DataFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GamesServiceData {

	private static Context application;
	private static GamesServiceData current;

	/** achievement id to {title, description, points} */
	public final Map<String, String[]> achievements = new LinkedHashMap<String, String[]>();
	/** achievement id to progress in percent */
	public final Map<String, Float> progress = new LinkedHashMap<String, Float>();
	/** leaderboard id to (player id to {player, best score}) */
	public final Map<String, Map<String, Object[]>> scores = new LinkedHashMap<String, Map<String, Object[]>>();
	/** the overlays shown, in order ("achievements", "leaderboards") */
	public final List<String> overlaysShown = new ArrayList<String>();

	private GamesServiceData() {
		for (String[] f : DataFile.rows("gamecircle/games.tsv")) {
			if (f[0].equals("achievement"))
				achievements.put(f[1], new String[] { f[2], f[3], f[4] });
			else if (f[0].equals("leaderboard"))
				scores.put(f[1], new LinkedHashMap<String, Object[]>());
			else if (f[0].equals("score"))
				scores.get(f[1]).put(f[2], new Object[] { new Player(f[2], f[3]), Long.parseLong(f[4]) });
		}
	}

	/** The service's data for this application. */
	public static synchronized GamesServiceData of(Context context) {
		Context app = context.getApplicationContext();
		if (app != application || current == null) {
			application = app;
			current = new GamesServiceData();
		}
		return current;
	}
}
