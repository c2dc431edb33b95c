/*
 * Starts the stand-in servers of stubs/ on loopback and points the code's settings (system
 * properties) at them. The game host calls startAll before it creates the activity, so that no
 * run reaches past loopback; the servers start once.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServers {

	private StandInServers() {
	}

	private static boolean started = false;

	public static synchronized void startAll() throws Exception {
		if (started)
			return;
		started = true;
		LorleVexServer.start();
		LBAdsServer.start();
		PelmeVexServer.start();
		ElmeliaAdServer.start();
		GraphServer.start();
		PushBackendServer.start();
		GamesManagementServer.start();
		TwitterServer.start();
		DownloadServer.start();
	}

	/** A started HTTP server on 127.0.0.1 (a free port) that hands every path to the handler on daemon threads. */
	static HttpServer loopback(final String threadName, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, threadName);
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** Answers the request: no Content-Type for a null type, no body for a null one. */
	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}
}
