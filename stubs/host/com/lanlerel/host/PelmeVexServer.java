/*
 * Stand-in for the PelmeVex ad server: on loopback it serves the manifest for a known app id, the
 * creative HTML with placeholders for its assets, the assets, and records tracking calls. The
 * setting pelmevex.baseUrl points the SDK at it.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PelmeVexServer {

	/** The app id that MainActivity passes; the server knows it. */
	public static final String APP_ID = "YOUR_PELMEVEX_APP_ID";
	/** A known app whose creative names an asset that the server does not have. */
	public static final String BROKEN_ASSET_APP_ID = "BROKEN_ASSET_APP";

	private static HttpServer server;
	private static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

	private PelmeVexServer() {
	}

	public static synchronized String start() throws IOException {
		if (server == null) {
			server = StandInServers.loopback("pelmevex-server", PelmeVexServer::handle);
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("pelmevex.baseUrl", base + "/manifest");
		return base;
	}

	public static List<String> tracked() {
		return new ArrayList<String>(tracked);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		if (path.equals("/manifest")) {
			String app = query != null && query.startsWith("app=") ? query.substring(4) : "";
			String asset = app.equals(APP_ID) ? "/a/coin.png" : app.equals(BROKEN_ASSET_APP_ID) ? "/a/missing.png" : null;
			if (asset == null) {
				StandInServers.send(exchange, 404, "text/plain", "unknown app".getBytes("UTF-8"));
				return;
			}
			String manifest = "{\"track\":\"" + base + "/track?e=\",\"sources\":[{\"zone\":\"Android_Flex\","
					+ "\"adunit\":\"Android_Flex\",\"orderId\":\"order-1\",\"lineItemId\":\"line-1\","
					+ "\"creative\":\"" + base + "/c/flex.html\",\"assets\":{\"__COIN__\":\"" + base + asset + "\"}}]}";
			StandInServers.send(exchange, 200, "application/json", manifest.getBytes("UTF-8"));
		} else if (path.equals("/c/flex.html")) {
			String html = "<html><body><img src=\"__COIN__\"/>"
					+ "<a href=\"pelmevex://reward\">reward</a><a href=\"pelmevex://close\">close</a></body></html>";
			StandInServers.send(exchange, 200, "text/html", html.getBytes("UTF-8"));
		} else if (path.equals("/a/coin.png")) {
			StandInServers.send(exchange, 200, "image/png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		} else if (path.equals("/track")) {
			tracked.add(query);
			System.out.println("pelmevex server: track " + query);
			StandInServers.send(exchange, 204, null, null);
		} else {
			StandInServers.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}
}
