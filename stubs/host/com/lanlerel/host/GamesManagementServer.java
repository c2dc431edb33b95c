/*
 * Stand-in for the Play Games management API on loopback: POST
 * /games/v1management/achievements/reset?access_token=... resets every achievement of the player
 * whose games token it is (tokens come from the auth stand-in, achievements live in the games
 * client stand-in). The system property games.management.url points the code here.
 */
package com.lanlerel.host;

import com.google.android.gms.auth.e;
import com.google.android.gms.games.internal.c_2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class GamesManagementServer {

	private static final String GAMES_SCOPE = "oauth2:https://www.googleapis.com/auth/games";
	private static HttpServer server;

	private GamesManagementServer() {
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/games/v1management/achievements/reset", GamesManagementServer::reset);
		server.start();
		System.setProperty("games.management.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/games/v1management");
	}

	private static void reset(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "{\"error\":{\"code\":405,\"message\":\"Method not allowed\"}}");
			return;
		}
		String token = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("access_token="))
					token = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8.name());
		String account = e.accountOf(token, GAMES_SCOPE);
		if (account == null) {
			answer(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
			return;
		}
		c_2.get().resetAchievements(account);
		answer(exchange, 200, "{\"kind\":\"gamesManagement#achievementResetAllResponse\"}");
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		StandInServers.send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}
}
