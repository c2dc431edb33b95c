/*
 * Stand-in for the LBAds (house ads) server, on 127.0.0.1. GET /ad?app=..&user=..&zone=.. answers
 * one ad per request as JSON: the image URL, the text and a click URL, taking the ads of
 * stubs/data/lbads/ads.txt in turn; GET /image/<n>.png is that ad's image (a solid-colour PNG made
 * here); GET /click/<n> its landing page. start() sets the system property lbads.url.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class LBAdsServer {

	private static HttpServer server;
	private static String base;
	private static final List<String[]> ads = new ArrayList<String[]>();
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static int next = 0;

	private LBAdsServer() {
	}

	/** Starts the server once per class loader and points LBAds at it; returns its ad URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					LBAdsServer.class.getResourceAsStream("/lbads/ads.txt"), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.isEmpty() || line.startsWith("#"))
						continue;
					ads.add(line.split(",", 2));
				}
			} finally {
				in.close();
			}
			server = StandInServers.loopback("lbads-server", LBAdsServer::handle);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("lbads.url", base + "/ad");
		return base + "/ad";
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
			if (path.equals("/ad")) {
				int n;
				synchronized (LBAdsServer.class) {
					n = next;
					next = (next + 1) % ads.size();
				}
				String text = ads.get(n)[1].replace("\\", "\\\\").replace("\"", "\\\"");
				String json = "{\"image\":\"" + base + "/image/" + n + ".png\",\"text\":\"" + text
						+ "\",\"click\":\"" + base + "/click/" + n + "\"}";
				StandInServers.send(exchange, 200, "application/json", json.getBytes("UTF-8"));
			} else if (path.matches("/image/\\d+\\.png") && index(path) < ads.size()) {
				BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
				int rgb = new Color(Integer.parseInt(ads.get(index(path))[0], 16)).getRGB();
				for (int y = 0; y < image.getHeight(); y++)
					for (int x = 0; x < image.getWidth(); x++)
						image.setRGB(x, y, rgb);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				StandInServers.send(exchange, 200, "image/png", png.toByteArray());
			} else if (path.startsWith("/click/")) {
				StandInServers.send(exchange, 200, "text/html", "<html><body>LBAds</body></html>".getBytes("UTF-8"));
			} else {
				StandInServers.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} finally {
			exchange.close();
		}
	}

	private static int index(String path) {
		return Integer.parseInt(path.replaceAll("\\D", ""));
	}
}
