/*
 * Stand-in for the LorleVex ad server, on 127.0.0.1. GET /interstitial?appKey=..&adid=.. answers a
 * known app key (stubs/data/lorlevex/apps.properties) with its ad as JSON: the video URL, the click
 * URL and the lifetime in seconds; an unknown key gets 204 (no ad). GET /video/<file> serves the
 * video from stubs/data/lorlevex (404 when the file is not there); GET /click/<key> is the ad's
 * landing page. start() sets the system property lorlevex.server.url, which the SDK reads.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class LorleVexServer {

	private static HttpServer server;
	private static String base;
	private static final Properties apps = new Properties();
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private LorleVexServer() {
	}

	/** Starts the server once per class loader and points the SDK at it; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			InputStream in = LorleVexServer.class.getResourceAsStream("/lorlevex/apps.properties");
			try {
				apps.load(in);
			} finally {
				in.close();
			}
			server = StandInServers.loopback("lorlevex-server", LorleVexServer::handle);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("lorlevex.server.url", base);
		return base;
	}

	/**
	 * Sets what the server has for an app key from now on: "video file,lifetime seconds" (a file
	 * that is not in stubs/data/lorlevex fails to download); null makes the key unknown.
	 */
	public static synchronized void setApp(String key, String entry) {
		if (entry == null)
			apps.remove(key);
		else
			apps.setProperty(key, entry);
	}

	/** The paths (with queries) asked so far, in order. */
	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(query == null ? path : path + "?" + query);
			if (path.equals("/interstitial")) {
				String key = query(query).get("appKey");
				String entry = key == null ? null : apps.getProperty(key);
				if (entry == null) {
					StandInServers.send(exchange, 204, null, null);
					return;
				}
				String[] parts = entry.split(",");
				String json = "{\"video\":\"" + base + "/video/" + parts[0] + "\",\"click\":\"" + base + "/click/"
						+ key + "\",\"ttl\":" + parts[1].trim() + "}";
				StandInServers.send(exchange, 200, "application/json", json.getBytes("UTF-8"));
			} else if (path.startsWith("/video/") && !path.contains("..")) {
				InputStream in = LorleVexServer.class.getResourceAsStream("/lorlevex/" + path.substring(7));
				if (in == null) {
					StandInServers.send(exchange, 404, "text/plain", "no such video".getBytes("UTF-8"));
					return;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				in.close();
				StandInServers.send(exchange, 200, "video/mp4", out.toByteArray());
			} else if (path.startsWith("/click/")) {
				StandInServers.send(exchange, 200, "text/html", "<html><body>LorleVex ad</body></html>".getBytes("UTF-8"));
			} else {
				StandInServers.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}
