/*
 * Stand-in for the push backend that AdmReceiver posts device tokens to
 * (POST <base>/push_notification/register_token.php, form device, package, token, platform).
 * Runs on 127.0.0.1, keeps the latest token of each device and package, and answers 200 "OK" to a
 * complete form, 400 otherwise. start() points the setting adm.backend.url at it.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushBackendServer {

	private static HttpServer server;
	private static String base;
	/** Registrations by "device|package": the form fields as posted. */
	private static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

	private PushBackendServer() {
	}

	/** Starts the server once per run and sets adm.backend.url; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/push_notification/register_token.php", PushBackendServer::handle);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("adm.backend.url", base);
		return base;
	}

	/** The registration kept for this device and package (form fields), or null. */
	public static Map<String, String> registration(String device, String packageName) {
		return registrations.get(device + "|" + packageName);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		boolean complete = form.get("device") != null && form.get("package") != null
				&& form.get("token") != null && !form.get("token").isEmpty() && form.get("platform") != null;
		if (complete) {
			registrations.put(form.get("device") + "|" + form.get("package"), form);
			System.out.println("push backend: token " + form.get("token") + " registered, platform " + form.get("platform"));
		}
		byte[] answer = (complete ? "OK" : "missing field").getBytes(StandardCharsets.UTF_8);
		StandInServers.send(exchange, complete ? 200 : 400, null, answer);
	}
}
