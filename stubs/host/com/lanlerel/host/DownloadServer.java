/*
 * Stand-in for the web servers that the engine hands to the downloader (downloader_* take any URL)
 * and to the web request (webRequest_sendRequest posts its form to any URL). Runs on 127.0.0.1:
 * GET /files/<name> answers the file downloads/<name> of stubs/data (404 when there is none), a POST
 * to /form is printed and answered 200 "OK". start() prints its base URL, so launcher input can name it.
 */
package com.lanlerel.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class DownloadServer {

	private static HttpServer server;
	private static String base;

	private DownloadServer() {
	}

	/** Starts the server once per run and prints its base URL; returns it. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/files/", DownloadServer::file);
			server.createContext("/form", DownloadServer::form);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.out.println("download server " + base + " (GET /files/<name>, POST /form)");
		}
		return base;
	}

	private static void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		InputStream in = name.contains("..") ? null
				: DownloadServer.class.getClassLoader().getResourceAsStream("downloads/" + name);
		byte[] body = in == null ? "not found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
		StandInServers.send(exchange, in == null ? 404 : 200, null, body);
	}

	private static void form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("download server: " + exchange.getRequestMethod() + " /form " + body);
		byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
		StandInServers.send(exchange, 200, null, answer);
	}
}
